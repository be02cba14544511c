/*
 * Receives the photo upload's result. Only an OK status shows the success toast and closes the
 * dialog. Any other status is ignored, with no message.
 */
package com.valrorel.fragment;

import android.app.AlertDialog;

import com.selranex.task.FileUploadTask;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

final class UploadResultListener implements FileUploadTask.UploadListener {
    final PhotoDialogClickListener parent;
    private final AlertDialog dialog;

    UploadResultListener(PhotoDialogClickListener clickListener, AlertDialog alertDialog) {
        this.parent = clickListener;
        this.dialog = alertDialog;
    }

    @Override
    public final void onResult(TaskResult result) {
        if (result.status == TaskResultStatus.OK) {
            this.parent.fragment.showToast("补录照片成功");
            // PhotoDialogClickListener normally dismisses the dialog right after starting the
            // task, so this dismisses only if it is still showing.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
    }
}
