/*
 * Builds and shows an alert saying GPS location is off, on the fragment's activity. The positive
 * button opens the system location settings through OpenLocationSettingsListener, and the neutral
 * skip button only cancels the dialog.
 */
package com.valrorel.fragment;

import android.app.AlertDialog;

final class GpsDisabledRunnable implements Runnable {
    final DogFragment fragment;

    GpsDisabledRunnable(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity())
                .setTitle("GPS定位没有打开")
                .setMessage("定位功能被关闭，为了使用电子狗服务请打开GPS定位功能后再试");
        builder.setPositiveButton("打开", new OpenLocationSettingsListener(this))
                .setNeutralButton("跳过", new CancelDialogListener(this)).create();
        builder.show();
    }
}
