/*
 * Receives location callbacks and switches the fragment between the satellite-search views and the
 * speed panel. onLocationChanged shows either the distance to DogApp.lastMatchedDog or a compass
 * direction with a distance, then feeds the speedometer. The GPS callbacks toggle visibility and
 * the fragment's dataReady flag, and cancel the GPS and satellite timeouts once a fix is visible.
 * All state lives in DogFragment fields that these callbacks change directly.
 */
package com.valrorel.fragment;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.location.LocationListener;
import com.selranex.location.MyLocation;
import com.selranex.util.FormatUtils;
import com.selranex.util.SpeedSignIcons;
import com.fenrator.model.MatchResultDog;

final class LocationUpdateListener implements LocationListener {
    final DogFragment fragment;

    LocationUpdateListener(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLocationChanged(MyLocation location) {
        // While paused, no views change and lastDog stays as it was, so after resuming the icon is
        // compared against the dog seen before the pause.
        if (!fragment.paused) {
            fragment.satelliteContainer.setVisibility(View.GONE);
            fragment.satelliteStatus.setVisibility(View.GONE);
            fragment.speedContainer.setVisibility(View.VISIBLE);
            // Stays 0 when no dog is matched, and that 0 is the limit the speedometer then
            // receives.
            int dogLimit=0;
            MatchResultDog nextDog = DogApp.lastMatchedDog;
            if (nextDog != null) {
            	dogLimit=nextDog.speedLimit;
            	int distance = nextDog.distance;
                fragment.compassText.setVisibility(View.GONE);
                fragment.dogIcon.setVisibility(View.VISIBLE);
                int textSize = (int) fragment.getActivity().getResources()
                        .getDimension(R.dimen.dog_status_text_size);
                // For distance 350 the text is the two-character prefix plus "350m". Span [0,2) is
                // the grey prefix at base size. The rest is bold, near-white and 10 px larger.
                SpannableString spanString = new SpannableString("前方" + distance + "m");
                spanString.setSpan(new ForegroundColorSpan(Color.rgb(159, 159, 159)), 0, 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(Color.rgb(246, 245, 245)), 2,
                        spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 2,
                        spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new AbsoluteSizeSpan(textSize), 0, 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new AbsoluteSizeSpan(textSize + 10), 2, spanString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                fragment.setStatusText(3, spanString);
                // The sign icon is reloaded only when equals says the matched dog differs from the
                // previous update's.
                if (!nextDog.equals(fragment.lastDog)) {
                    fragment.dogIcon.setImageResource(SpeedSignIcons.iconForDog(nextDog));
                }
                fragment.reportDogIcon.setVisibility(View.VISIBLE);
            } else {
                fragment.compassText.setVisibility(View.VISIBLE);
                fragment.compassText.setText("\n" + FormatUtils.describeDirection(location.direction));
                fragment.dogIcon.setVisibility(View.GONE);
                fragment.reportDogIcon.setVisibility(View.INVISIBLE);
                // While simulating, the fragment's lastBearing, truncated to int, is shown in
                // place of DogApp.currentDistance.
                int bearingDistance = DogFragment.simulating ? (int) fragment.lastBearing : DogApp.currentDistance;
                fragment.setStatusText(2, DogFragment.buildDistanceText(bearingDistance));
            }
            fragment.speedo.setSpeed(location.getSpeed(),dogLimit);
            // Recorded after every unpaused update, null included, so a dog that follows a no-dog
            // update counts as changed.
            fragment.lastDog = nextDog;
        }
    }

    @Override
    public final void onGpsSearching(boolean visible) {
        if (visible) {
            fragment.satelliteStatus.setVisibility(View.VISIBLE);
            fragment.satelliteContainer.setVisibility(View.VISIBLE);
            fragment.satelliteIcon.startAnimation(fragment.getRotateAnimation());
        } else {
            // Hiding the search indicator schedules stopMode 200 ms later, while the satellite
            // views are hidden at once.
            fragment.handler.postDelayed(new LocationRetryRunnable(this), 200);
            fragment.satelliteContainer.setVisibility(View.GONE);
            fragment.satelliteStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onGpsStatusChanged(boolean visible, int gpsStatus, int satelliteCount) {
        if (visible) {
            // dataReady makes the switch to the speed panel happen once per fix, so repeated
            // visible callbacks only re-cancel the timeouts.
            if (!fragment.dataReady) {
                fragment.statusText.setText("定位成功");
                fragment.satelliteContainer.setVisibility(View.GONE);
                fragment.satelliteStatus.setVisibility(View.GONE);
                fragment.speedContainer.setVisibility(View.VISIBLE);
                fragment.reportDogIcon.setVisibility(View.VISIBLE);
                fragment.dataReady = true;
            }
            fragment.cancelGpsTimeout();
            fragment.cancelSatelliteTimeout();
        } else {
            // Losing the fix clears dataReady, so the next visible status shows the success text
            // and panel again. The status line embeds satelliteCount.
            fragment.satelliteContainer.setVisibility(View.VISIBLE);
            fragment.satelliteStatus.setVisibility(View.VISIBLE);
            fragment.speedContainer.setVisibility(View.INVISIBLE);
            fragment.reportDogIcon.setVisibility(View.INVISIBLE);
            fragment.setStatusText(1, "GPS已连接" + satelliteCount + "颗卫星");
            fragment.dataReady = false;
        }
    }
}
