package com.selranex;

import android.view.View;
import com.selranex.location.LocationCallback;
import com.selranex.location.MyLocation;

/**
 * Shows each GPS fix on the main screen: the speed, the satellites in use, and the status line while GPS is off.
 */
final class LocationUpdateListener implements LocationCallback {
    final HomeActivity activity;

    LocationUpdateListener(HomeActivity activity) {
        this.activity = activity;
    }
    boolean gpsEnabled = false;

    public void setGpsEnabled(boolean enabled) {
        this.gpsEnabled = enabled;
    }

    @Override
    public void onLocationChanged(MyLocation location) {
        if (!activity.fixed) {
            HomeActivity.markFixed(activity);
            activity.cancelTimeout();
        }
        activity.speedText.setText(String.valueOf(location.getSpeed()));
        activity.statusText.setVisibility(View.GONE);
        activity.panelView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGpsStatusChanged(int status, boolean gpsFixed, int satelliteCount, int usedInFixCount) {
        activity.infoText.setText(usedInFixCount + "/" + satelliteCount);
    }

    @Override
    public void onAvailabilityChanged(boolean enabled) {
        setGpsEnabled(enabled);
        if (!enabled) {
            activity.statusText.setText("GPS没有打开！");
            activity.statusText.setVisibility(View.VISIBLE);
            activity.panelView.setVisibility(View.GONE);
        }
    }
}
