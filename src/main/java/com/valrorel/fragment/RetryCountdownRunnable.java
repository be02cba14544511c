/*
 * Runs one countdown tick on the handler. While seconds remain it relabels the failure dialog's
 * retry button; at zero it cancels the countdown, resets the counters, dismisses the dialog and
 * starts simulation.
 */
package com.valrorel.fragment;

import android.content.DialogInterface;

final class RetryCountdownRunnable implements Runnable {
    final RetryCountdownTask task;

    RetryCountdownRunnable(RetryCountdownTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Starting from 10, the button reads "重试(10)" down to "重试(1)". The tick after that sees 0
        // and takes the else branch.
        if (task.fragment.countdownSeconds > 0) {
            String buttonText = String.format("重试(%d)", task.fragment.countdownSeconds);
            task.fragment.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(buttonText);
            task.fragment.countdownSeconds = task.fragment.countdownSeconds - 1;
        } else {
            task.fragment.cancelCountdown();
            // Resets to 10 for the next countdown and clears elapsedSeconds, which
            // StatusTextUpdater also counts.
            task.fragment.countdownSeconds = 10;
            task.fragment.elapsedSeconds = 0;
            task.fragment.dialog.dismiss();
            task.fragment.startSimulation();
        }
    }
}
