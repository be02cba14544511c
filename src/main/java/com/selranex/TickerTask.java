package com.selranex;

import android.view.View;
import java.util.TimerTask;

/**
 * The start countdown: one tick a second, shown beside the speed; after 30 ticks it ends and hides the stop button.
 */
final class TickerTask extends TimerTask {
    final HomeActivity activity;

    TickerTask(HomeActivity activity) {
        this.activity = activity;
    }

    static final int TICKS = 30;

    @Override
    public void run() {
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.countdown++;
                activity.infoText.setText(String.valueOf(TICKS - activity.countdown));
                if (activity.countdown >= TICKS) {
                    activity.stopTicker();
                    HomeActivity.markCountdownDone(activity);
                    activity.actionButton.setVisibility(View.GONE);
                }
            }
        });
    }
}
