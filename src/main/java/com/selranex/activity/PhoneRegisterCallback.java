/*
 * Completes phone registration. A JSON response carrying SysID counts as success: the id, phone
 * number and password are saved to AppConfig, monitor data is checked through SyncManager, and an
 * analytics event is recorded. The credentials are then returned to the caller. Without SysID only
 * a failure event is recorded, and the user gets no message.
 */
package com.selranex.activity;

import android.app.Activity;
import android.content.Intent;

import com.selranex.account.AppConfig;
import com.selranex.sync.SyncManager;
import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.galradex.analytics.UmengTracker;

import org.json.JSONException;
import org.json.JSONObject;

final class PhoneRegisterCallback implements TaskListener {
    final PhoneActivity activity;

    PhoneRegisterCallback(PhoneActivity phoneactivity) {
        activity = phoneactivity;
    }

    @Override
    public final void onTaskCompleted() {
        activity.progressDialog.show();
    }

    @Override
    public final void onTaskResult(ObservableTask task, TaskResult taskresult) {
        if (!activity.isFinishing() && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        // Non-OK results and non-JSON data fall through silently, and the screen stays open.
        if (taskresult.status == TaskResultStatus.OK
                && (taskresult.data instanceof JSONObject))
            try {
                JSONObject jsonobject = (JSONObject) taskresult.data;
                if (jsonobject.has("SysID")) {
                    String sysID = jsonobject.getString("SysID");
                    // The id is stored before checkMonitorData runs, so it is already saved when
                    // the check starts.
                    AppConfig.getInstance().setSysId(sysID);
                    SyncManager.getInstance().checkMonitorData();
                    AppConfig.getInstance().setPhone(activity.phoneNumber);
                    // verifyCode holds the password chosen in PhonePasswordSubmitListener, not an
                    // SMS code.
                    AppConfig.getInstance().setPassword(activity.verifyCode);
                    UmengTracker.onEventByKey(activity, "118");
                    activity.showToast("注册成功");
                    Intent intent = new Intent();
                    intent.putExtra("phoneNum", activity.phoneNumber);
                    intent.putExtra("password", activity.verifyCode);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    // 注册失败
                    UmengTracker.onEventByKey(activity, "119");
                }
            } catch (JSONException jsonexception) {
                // A JSON error is only printed; no toast is shown and the activity is not
                // finished.
                jsonexception.printStackTrace();
            }
    }
}
