/*
 * Handles the SMS code request made by sendSmsCode. On StatusCode 0 the number is stored: a resend
 * (autoSend) starts the countdown, while a first send in the registration flow moves to step 2.
 * StatusCode 1 reports that the SMS service has failed.
 */
package com.selranex.activity;

import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

final class PhoneSmsSendCallback implements TaskListener {
    final PhoneActivity activity;
    private final String phone;
    private final boolean autoSend;

    PhoneSmsSendCallback(PhoneActivity phoneactivity, String s, boolean flag) {
        activity = phoneactivity;
        phone = s;
        autoSend = flag;
    }

    @Override
    public final void onTaskCompleted() {
        activity.progressDialog.show();
    }

    @Override
    public final void onTaskResult(ObservableTask task, TaskResult result) {
        if (!activity.isFinishing() && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        // Non-OK results, non-JSON data and status codes other than 0 and 1 are ignored with no
        // message.
        if (result.status == TaskResultStatus.OK
                && (result.data instanceof JSONObject))
            try {
                JSONObject json = (JSONObject) result.data;
                if (json.has("StatusCode")) {
                    int errCode = json.getInt("StatusCode");
                    if (errCode == 0) {
                        activity.phoneNumber = phone;
                        // A first send during recovery (loading true) does nothing more here,
                        // because PhoneNumberCheckCallback has already called showStep(2) in that
                        // case.
                        if (autoSend) {
                            activity.startCountdown();
                        } else if (!activity.loading) {
                            activity.showStep(2);
                        }
                    } else if (errCode == 1) {
                        activity.showToast("短信接口故障，请稍后再试，或使用其他方式登录");
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
    }
}
