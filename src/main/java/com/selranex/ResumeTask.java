package com.selranex;

import com.selranex.location.MyLocation;
import com.selranex.session.LocationHistory;

/**
 * Back in front, the screen shows the speed of the last fix.
 */
final class ResumeTask implements Runnable {
    final HomeActivity activity;

    ResumeTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MyLocation location = LocationHistory.getInstance().getLast();
        if (location != null) {
            activity.speedText.setText(String.valueOf(location.getSpeed()));
        }
    }
}
