/*
 * On an OK result this listener records in AppConfig that user info was uploaded. On every result
 * it clears SyncManager's personalInfoTask, the field that uploadPersonalInfo checks with
 * NetTask.isRunning before starting a request.
 */
package com.selranex.sync;

import com.selranex.account.AppConfig;
import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

final class PersonalInfoCallback
extends SimpleTaskListener {
    final com.selranex.sync.SyncManager outer;

    PersonalInfoCallback(com.selranex.sync.SyncManager outer) {
        this.outer = outer;
    }

    @Override
    public final void onResult(ObservableTask observableTask, TaskResult taskResult) {
        if (taskResult.status == TaskResultStatus.OK) {
            AppConfig.getInstance().setUserInfoUploaded(true);
        }
        this.outer.personalInfoTask = null;
    }
}
