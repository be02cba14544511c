package com.selranex;

/**
 * Turns the compass to the latest heading, and again every 100 ms while the screen is in front.
 */
final class SensorPollTask implements Runnable {
    final HomeActivity activity;

    SensorPollTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.compassPrimary.setValue(-activity.smoothedAngle);
        if (!activity.paused) {
            activity.uiHandler.postDelayed(this, 100L);
        }
    }
}
