/*
 * Marks a route file as uploaded in the config database once its upload reports OK;
 * uploadCameraFiles skips files whose record already carries that flag, so a failed upload is sent
 * again on a later pass.
 */
package com.selranex.sync;

import com.selranex.cache.DatabaseManager;
import com.selranex.cache.RouteFileDatabase;
import com.selranex.task.FileUploadTask;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import java.io.File;

final class CacheUploadCallback
implements FileUploadTask.UploadListener {
    final com.selranex.sync.SyncManager outer;
    private final File file;

    CacheUploadCallback(com.selranex.sync.SyncManager outer, File file) {
        this.outer = outer;
        this.file = file;
    }

    @Override
    public final void onResult(TaskResult taskResult) {
        if (taskResult.status == TaskResultStatus.OK) {
            DatabaseManager.getConfigDatabase().updateUploaded(this.file.getName(), 1);
        }
    }
}
