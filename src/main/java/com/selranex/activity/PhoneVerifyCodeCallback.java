/*
 * Handles the server's verdict on the SMS code submitted in step 2. StatusCode 0 moves on to the
 * password step 3, 1 means the code has expired, and 2 means it was wrong.
 */
package com.selranex.activity;

import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

final class PhoneVerifyCodeCallback implements TaskListener {
    final PhoneActivity activity;

    PhoneVerifyCodeCallback(PhoneActivity phoneactivity) {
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

        // The dialog is dismissed before any branch runs, so it closes even when the response is
        // unusable. Other status codes show nothing.
        if (result.status == TaskResultStatus.OK
                && (result.data instanceof JSONObject))
            try {
                JSONObject json = (JSONObject) result.data;
                if (json != null && json.has("StatusCode")) {
                    int errCode = json.getInt("StatusCode");
                    if (errCode == 0) {
                        activity.showStep(3);
                    } else if (errCode == 1) {
                        activity.showToast("校验码时间已过期");
                    } else if (errCode == 2) {
                        activity.showToast("校验码输入错误");
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
    }
}
