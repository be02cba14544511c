/*
 * Runs when the download progress dialog closes. It judges success by whether the package is now
 * installed, not by the task's own result. On failure it also turns realtimeTrafficSwitch back
 * off.
 */
package com.selranex.activity;

import android.content.DialogInterface;

import com.selranex.util.TtsRemindConfig;

final class PreferDownloadDismissListener implements DialogInterface.OnDismissListener {
    final PreferDownloadConfirmListener owner;

    PreferDownloadDismissListener(PreferDownloadConfirmListener preferdownloadconfirmlistener) {
        owner = preferdownloadconfirmlistener;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface) {
        if (TtsRemindConfig.isPackageInstalled()) {
            owner.activity.showToast("下载完成");
        } else {
            owner.activity.showToast("下载出错");
            owner.activity.realtimeTrafficSwitch.setChecked(false);
        }
    }
}
