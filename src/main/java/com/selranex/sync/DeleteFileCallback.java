/*
 * Deletes a track file from disk after the upload started by SyncManager.uploadTrackFiles
 * succeeds; on failure the file stays in the track directory, so a later uploadTrackFiles pass
 * lists it and sends it again.
 */
package com.selranex.sync;

import com.selranex.task.FileUploadTask;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import java.io.File;

final class DeleteFileCallback
implements FileUploadTask.UploadListener {
    final com.selranex.sync.SyncManager outer;
    private final File file;

    DeleteFileCallback(com.selranex.sync.SyncManager outer, File file) {
        this.outer = outer;
        this.file = file;
    }

    @Override
    public final void onResult(TaskResult taskResult) {
        if (taskResult.status == TaskResultStatus.OK) {
            this.file.delete();
        }
    }
}
