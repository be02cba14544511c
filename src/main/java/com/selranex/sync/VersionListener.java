/*
 * Listener for the request started by SyncManager.fetchVersion: an OK result records in AppConfig
 * that user info was uploaded, and every result clears versionTask.
 */
package com.selranex.sync;

import com.selranex.account.AppConfig;
import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

final class VersionListener
implements TaskListener {
    final com.selranex.sync.SyncManager outer;

    VersionListener(com.selranex.sync.SyncManager outer) {
        this.outer = outer;
    }

    /**
     * Completion without a result needs no action; all handling is in onTaskResult.
     */
    @Override
    public final void onTaskCompleted() {
    }

    @Override
    public final void onTaskResult(ObservableTask observableTask, TaskResult taskResult) {
        if (taskResult.status == TaskResultStatus.OK) {
            AppConfig.getInstance().setUserInfoUploaded(true);
        }
        this.outer.versionTask = null;
    }
}
