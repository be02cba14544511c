/*
 * Completes the single camera-file upload started by SyncManager.uploadCameraFile and marks that
 * file uploaded on success.
 */
package com.selranex.sync;

import com.selranex.cache.DatabaseManager;
import com.selranex.cache.RouteFileDatabase;
import com.selranex.task.FileUploadTask;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

final class CameraFileCallback
implements FileUploadTask.UploadListener {
    final com.selranex.sync.SyncManager outer;

    CameraFileCallback(com.selranex.sync.SyncManager outer) {
        this.outer = outer;
    }

    @Override
    public final void onResult(TaskResult taskResult) {
        // The name comes from the static field that uploadCameraFile sets just before starting
        // this upload.
        if (taskResult.status == TaskResultStatus.OK && com.selranex.sync.SyncManager.cameraFileName != null) {
            DatabaseManager.getConfigDatabase().updateUploaded(com.selranex.sync.SyncManager.cameraFileName, 1);
        }
        // The field is cleared on success and failure alike, because uploadCameraFile starts
        // nothing while it is non-null.
        this.outer.cameraUploadTask = null;
    }
}
