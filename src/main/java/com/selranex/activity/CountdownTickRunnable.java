/*
 * Runs on the UI thread once per timer tick. It shows the remaining seconds on the resend button
 * and stops the countdown once the count reaches zero.
 */
package com.selranex.activity;

final class CountdownTickRunnable implements Runnable {
    final CountdownTimerTask owner;

    CountdownTickRunnable(CountdownTimerTask countdowntimertask) {
        owner = countdowntimertask;
    }

    @Override
    public final void run() {
        int i = owner.activity.countdownSeconds;
        owner.activity.resendButton.setText((new StringBuilder("重新发送("))
                .append(i).append("秒)").toString());

        if (owner.activity.countdownSeconds <= 0)
            owner.activity.stopCountdown();
    }
}
