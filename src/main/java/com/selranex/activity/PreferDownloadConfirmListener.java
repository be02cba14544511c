/*
 * Confirm button of the download dialog. It downloads two packages into AppPaths.ttsDir with
 * FileDownloadTask, using a new ProgressDialog. When that dialog is dismissed,
 * PreferDownloadDismissListener reports the outcome.
 */
package com.selranex.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.selranex.account.AppConfig;
import com.selranex.task.FileDownloadTask;
import com.galradex.AppPaths;

import java.util.HashMap;

// 下载对话框
final class PreferDownloadConfirmListener implements DialogInterface.OnClickListener {

    PreferDownloadConfirmListener(PreferActivity preferactivity) {
        activity = preferactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
        // Keys are the source URLs from AppConfig and values are the local file paths. If both
        // URLs were equal, the second entry would replace the first and only one file would be
        // fetched.
        HashMap<String, String> urlmap = new HashMap<String, String>();
        urlmap.put(AppConfig.getInstance().getCnPackageUrl(),
                (new StringBuilder(String.valueOf(AppPaths.ttsDir)))
                        .append("libCNPackage.so").toString());
        urlmap.put(AppConfig.getInstance().getDmPackageUrl(),
                (new StringBuilder(String.valueOf(AppPaths.ttsDir)))
                        .append("libDMPackage.so").toString());

        // The dismiss listener is attached before the task is started, so it is already in place
        // whenever the dialog is dismissed.
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog
                .setOnDismissListener(new PreferDownloadDismissListener(this));

        new FileDownloadTask(urlmap, progressDialog).execute();
    }

    final PreferActivity activity;
}
