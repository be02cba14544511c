/*
 * Runs on a java.util.Timer thread and, while the activity's busy flag is set, posts one button
 * repeat to the UI thread.
 */
package com.selranex.activity.klp;

import android.view.View;

import java.util.TimerTask;

final class RepeatTimerTask extends TimerTask {
    private final View view;

    final KlpControlActivity activity;

    RepeatTimerTask(KlpControlActivity activity, View view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        // Views may only be touched on the UI thread, so the repeat goes through runOnUiThread.
        // When ControlTouchListener clears busy, the task does nothing.
        if (this.activity.busy) this.activity.runOnUiThread(new ViewUpdateRunnable(this, this.view));
    }
}
