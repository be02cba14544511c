/*
 * Retry button of the location-failure dialog. It cancels the countdown, then calls
 * startSimulation at once instead of waiting for the countdown to reach zero.
 */
package com.valrorel.fragment;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final GpsFailureRunnable runnable;

    RetryClickListener(GpsFailureRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        runnable.task.fragment.cancelCountdown();
        runnable.task.fragment.startSimulation();
    }
}
