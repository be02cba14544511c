/*
 * Handles the nickname upload started by ModifyNicknameClickListener. The progress dialog is shown
 * in onTaskCompleted and dismissed when onTaskResult arrives. A JSON response without
 * NickNameFailReason counts as success: it saves the nickname to AppConfig and closes the screen.
 */
package com.selranex.activity;

import com.selranex.account.AppConfig;
import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

final class ModifyNicknameCallback implements TaskListener {
    final ModifyNicknameClickListener owner;
    private final String nickname;

    ModifyNicknameCallback(ModifyNicknameClickListener modifynicknameclicklistener,
            String s) {
        owner = modifynicknameclicklistener;
        nickname = s;
    }

    @Override
    public final void onTaskCompleted() {
        // The dialog shown here is the same one that onTaskResult dismisses.
        owner.activity.progressDialog.show();
    }

    @Override
    public final void onTaskResult(ObservableTask task, TaskResult taskresult) {
        // The dismiss is skipped when the activity is already finishing, so a closing window's
        // dialog is left alone.
        if (!owner.activity.isFinishing()
                && owner.activity.progressDialog.isShowing())
            owner.activity.progressDialog.dismiss();
        if (taskresult.status == TaskResultStatus.OK
                && (taskresult.data instanceof JSONObject))
            try {
                JSONObject jsonobject = (JSONObject) taskresult.data;
                // A server-supplied failure reason is shown as given, and the screen stays open
                // for another try. Non-OK results or non-JSON data show nothing at all.
                if (jsonobject.has("NickNameFailReason")) {
                    String reason = jsonobject.getString("NickNameFailReason");
                    owner.activity.showToast(reason);
                } else {
                    // 访问服务器成功
                    AppConfig.getInstance().setNickname(nickname);
                    owner.activity.showToast("修改成功");
                    owner.activity.finish();
                }
            } catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
            }
    }
}
