package com.selranex;

import java.util.TimerTask;

/**
 * Thirty seconds without a fix start the GPS search again.
 */
final class TimeoutTask extends TimerTask {
    final HomeActivity activity;

    TimeoutTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.fixed) {
                    HomeActivity.restartSearch(activity);
                }
            }
        });
    }
}
