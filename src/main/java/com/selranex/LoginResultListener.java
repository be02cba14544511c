package com.selranex;

import com.selranex.account.AppConfig;
import com.selranex.task.BaseTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

/**
 * A device login that succeeds marks the user logged in.
 */
final class LoginResultListener extends SimpleTaskListener {
    final HomeActivity activity;

    LoginResultListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleTaskResult(BaseTask task, TaskResult result) {
        if (result.status == TaskResultStatus.OK) {
            AppConfig.getInstance().setLoggedIn(true);
        }
    }
}
