/*
 * Deletes the track file named by the static SyncManager.uploadPath once the upload started by
 * uploadTrackFile succeeds.
 */
package com.selranex.sync;

import com.selranex.task.FileUploadTask;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import java.io.File;

final class TrackFileCallback
implements FileUploadTask.UploadListener {
    final com.selranex.sync.SyncManager outer;

    TrackFileCallback(com.selranex.sync.SyncManager outer) {
        this.outer = outer;
    }

    @Override
    public final void onResult(TaskResult taskResult) {
        if (taskResult.status == TaskResultStatus.OK && com.selranex.sync.SyncManager.uploadPath != null) {
            File file = new File(com.selranex.sync.SyncManager.uploadPath);
            if (file.exists()) {
                file.delete();
            }
        }
        // Cleared on every result; uploadTrackFile refuses to start while this field is non-null.
        this.outer.trackUploadTask = null;
    }
}
