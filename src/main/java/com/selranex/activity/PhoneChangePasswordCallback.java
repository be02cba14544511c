/*
 * Handles the result of the password reset request. On OK it returns the stored phone number and
 * new password to the caller and finishes. Any other status shows a generic error and keeps the
 * screen open.
 */
package com.selranex.activity;

import android.app.Activity;
import android.content.Intent;

import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

// 修改密码回调
final class PhoneChangePasswordCallback implements TaskListener {
    final PhoneActivity activity;

    PhoneChangePasswordCallback(PhoneActivity phoneactivity) {
        activity = phoneactivity;
    }

    @Override
    public final void onTaskCompleted() {
        activity.progressDialog.show();
    }

    @Override
    public final void onTaskResult(ObservableTask task, TaskResult result) {
        if (!activity.isFinishing() && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        if (result.status == TaskResultStatus.OK) {
            activity.showToast("更改成功");
            Intent intent = new Intent();
            intent.putExtra("phoneNum", activity.phoneNumber);
            // verifyCode holds the new password at this point; PhonePasswordSubmitListener sets it
            // before making the reset call.
            intent.putExtra("password", activity.verifyCode);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            activity.showToast("系统错误");
        }
    }
}
