/*
 * Builds and shows the location-failure dialog, then stops the current mode and tries to start the
 * retry countdown. Its buttons open the failure details or retry.
 */
package com.valrorel.fragment;

import android.app.AlertDialog;

final class GpsFailureRunnable implements Runnable {
    final GpsFailTimerTask task;

    GpsFailureRunnable(GpsFailTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Kept on the fragment because RetryCountdownRunnable later relabels this dialog's
        // negative button and dismisses it.
        task.fragment.dialog = new AlertDialog.Builder(task.fragment.getActivity())
                .setTitle("定位失败")
                .setMessage("无法连接GPS卫星")
                .setPositiveButton("失败原因", new OpenLocationDetailListener(this))
                .setNegativeButton("重试", new RetryClickListener(this))
                .create();
        task.fragment.dialog.show();
        task.fragment.stopMode();
        task.fragment.tryToStartCountdown();
    }
}
