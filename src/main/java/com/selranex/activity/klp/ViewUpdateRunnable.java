/*
 * Runs on the UI thread and performs one button repeat on the activity of the RepeatTimerTask that
 * posted it.
 */
package com.selranex.activity.klp;

import android.view.View;

final class ViewUpdateRunnable implements Runnable {
    final RepeatTimerTask timerTask;
    private final View view;

    ViewUpdateRunnable(RepeatTimerTask timerTask, View view) {
        this.timerTask = timerTask;
        this.view = view;
    }

    @Override
    public final void run() {
        this.timerTask.activity.buttonRepeat(this.view);
    }
}
