/*
 * Refreshes the HUD on each location update: direction and speed always, then the camera distance
 * and icon from the shared DogApp.matchResult, hidden when there is none. The last shown match is
 * kept on the activity so the icon is reset only on change. The GPS status and availability
 * callbacks do nothing.
 */
package com.selranex.activity;

import android.view.View;

import com.selranex.DogApp;
import com.selranex.location.LocationCallback;
import com.selranex.location.MyLocation;
import com.selranex.util.FormatUtils;
import com.selranex.util.SpeedSignIcons;
import com.fenrator.model.MatchResultDog;

final class HudLocationListener implements LocationCallback {
    final HudActivity activity;

    HudLocationListener(HudActivity hudactivity) {
        activity = hudactivity;
    }

    @Override
    public final void onLocationChanged(MyLocation location) {
        int direction = location.getDirection();
        activity.directionText.setText(FormatUtils.describeDirection(direction));

        int speed = location.getSpeed();
        // Speeds above 10 are scaled up, e.g. 20 becomes (int)(2 + 21.0) = 23; 10 or below is
        // shown as is.
        if (speed > 10)
            speed = (int) (2D + 1.05D * (double) speed);

        activity.speedText.setText(String.valueOf(speed));

        MatchResultDog dog = DogApp.matchResult;

        // 没有检查到摄像头
        if (dog == null) {
            activity.cameraDistanceText.setText("");
            activity.cameraImage.setVisibility(View.INVISIBLE);
            return;
        }

        int distance = dog.distance;
        activity.cameraDistanceText.setText((new StringBuilder(String
                .valueOf(String.valueOf(distance)))).append("m").toString());
        // The image resource is reloaded only when equals finds a different match, but visibility
        // is still set on every update.
        if (!dog.equals(activity.lastMatch)) {
            int pic = SpeedSignIcons.iconForDog(dog);
            activity.cameraImage.setImageResource(pic);
            activity.lastMatch = dog;
        }
        activity.cameraImage.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onGpsStatusChanged(int status, boolean gpsFixed, int satelliteCount,
            int usedInFixCount) {
    }

    @Override
    public final void onAvailabilityChanged(boolean enabled) {
    }
}
