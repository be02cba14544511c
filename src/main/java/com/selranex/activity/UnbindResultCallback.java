/*
 * Handles the result of an unbind request from AccountActivity. On success, requestType picks
 * which local login state to clear: 2 resets LoginManager and the second slot, 3 logs out, 5
 * clears the Weixin login, and 1 clears the first slot. The progress dialog is shown when
 * onTaskCompleted runs and dismissed once the result arrives.
 */
package com.selranex.activity;

import com.selranex.auth.LoginManager;
import com.selranex.task.TaskListener;
import com.selranex.task.ObservableTask;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.api.LoginHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class UnbindResultCallback implements TaskListener {
    private final int requestType;
    final AccountActivity activity;

    UnbindResultCallback(AccountActivity activityparam, int requestTypeparam) {
        this.activity = activityparam;
        this.requestType = requestTypeparam;
    }

    @Override
    public final void onTaskCompleted() {
        // Skipped once the activity is finishing, because showing a dialog on a finishing activity
        // can fail.
        if (!activity.isFinishing()) {
            activity.progressDialog2.show();
        }
    }

    @Override
    public final void onTaskResult(ObservableTask paramObservableTask,
            TaskResult paramTaskResult) {
        // Only an OK status with a JSONObject payload can succeed. An OK result carrying other
        // data shows no toast at all.
        if (paramTaskResult.status == TaskResultStatus.OK) {
            if ((paramTaskResult.data instanceof JSONObject)) {
                try {
                    JSONObject localJSONObject =
                            (JSONObject) paramTaskResult.data;
                    // A Prompt field is shown as-is and skips all clearing, refreshing and the
                    // success toast.
                    if (localJSONObject.has("Prompt")) {
                        String prompt = localJSONObject.getString("Prompt");
                        activity.showToast(prompt);
                    } else {
                        // Clear the local state of the account type that was unbound
                        if (this.requestType == 2) {
                            LoginManager.getInstance().reset();
                            LoginHelper.clearSecondSlotLogin();
                        } else if (this.requestType == 3) {
                            activity.logout();
                        } else if (this.requestType == 5) {
                            LoginHelper.clearWeixinLogin();
                        } else if (this.requestType == 1) {
                            LoginHelper.clearFirstSlotLogin();
                        }

                        // Runs for any request type, including one that matches no branch above.
                        activity.refreshBindingStatus();
                        activity.showToast("解除绑定成功");
                    }
                } catch (JSONException ex) {
                    // A JSONException is only logged, so the user sees no toast.
                    ex.printStackTrace();
                }
            }
        } else {
            activity.showToast("解除绑定失败");
        }

        // Reached on every path, success or failure, so the dialog is closed unless the activity
        // is finishing.
        if (!activity.isFinishing() && activity.progressDialog2.isShowing())
            activity.progressDialog2.dismiss();
    }
}
