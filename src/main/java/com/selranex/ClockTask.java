package com.selranex;

import java.util.TimerTask;

/**
 * The driving guide's clock: each second one more point of the guide track is passed, and the count is shown as the distance.
 */
final class ClockTask extends TimerTask {
    final HomeActivity activity;

    ClockTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                DogService.guideStarted = true;
                if (activity.sampleCount < activity.guideTrack.size()) {
                    activity.sampleCount++;
                    activity.distanceText.setText(String.valueOf(activity.sampleCount));
                }
            }
        });
    }
}
