/*
 * A background timer tick that lowers the shared countdownSeconds by one, never below zero. It
 * then posts a CountdownTickRunnable to the activity handler so the button is updated on the UI
 * thread.
 */
package com.selranex.activity;

import java.util.TimerTask;

// 倒计时器
final class CountdownTimerTask extends TimerTask {
    final PhoneActivity activity;

    CountdownTimerTask(PhoneActivity phoneactivity) {
        activity = phoneactivity;
    }

    @Override
    public final void run() {
        if (activity.countdownSeconds > 0)
            activity.countdownSeconds = -1 + activity.countdownSeconds;

        activity.handler.post(new CountdownTickRunnable(this));
    }
}
