/*
 * Handles the result of a bind request from BindAccountActivity. An OK JSON response with a Prompt
 * counts as an account conflict: the prompt is toasted and, while the activity is alive, a dialog
 * offers a direct login with the same credentials through ConflictRetryClickListener. A response
 * without Prompt counts as a successful bind. It stores the account in AppConfig by bind type,
 * sets RESULT_OK and finishes.
 */
package com.valrorel.activity;

import android.app.AlertDialog;

import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

final class BindResultCallback implements TaskListener {

    final BindAccountActivity activity;
    private final int bindType;
    private final String socialId;
    private final String nickname;
    private final String accessToken;

    /**
     * The three strings are the social id, nickname and access token. They are kept for storing on
     * success or for the conflict retry.
     */
    BindResultCallback(BindAccountActivity bindAccountActivity, int i, String str, String str2, String str3) {
        activity = bindAccountActivity;
        bindType = i;
        socialId = str;
        nickname = str2;
        accessToken = str3;
    }

    public final void onTaskCompleted() {
        if (!activity.isFinishing()) {
            activity.progressDialog3.show();
        }
    }

    public final void onTaskResult(ObservableTask observableTask, TaskResult taskResult) {
        if (taskResult.status == TaskResultStatus.OK && (taskResult.data instanceof JSONObject)) {
            JSONObject response = (JSONObject) taskResult.data;
            try {
                if (response.has("Prompt")) {
                    String prompt = response.getString("Prompt");
                    activity.showToast(prompt);
                    if (!activity.isFinishing()) {
                        new AlertDialog.Builder(this.activity).setCancelable(true).setTitle(R.string.account_conflict).setMessage(R.string.account_conflict_description).setPositiveButton("直接登录", new ConflictRetryClickListener(this, bindType, socialId, nickname, accessToken)).setNegativeButton("取消", null).create().show();
                    }
                } else {
                    activity.showToast("绑定成功");
                    // Types follow the SocialInfo codes: 1 phone, 2 QQ, 3 Sina, 5 Weixin. Any
                    // other type stores nothing but still finishes with RESULT_OK.
                    if (2 == bindType) {
                        AppConfig.getInstance().setQqUid(socialId);
                        AppConfig.getInstance().setQqNickname(nickname);
                    } else if (3 == bindType) {
                        // socialId must be numeric text for this conversion.
                        AppConfig.getInstance().setSinaUid(Long.valueOf(socialId).longValue());
                        AppConfig.getInstance().setSinaNickname(nickname);
                    } else if (5 == bindType) {
                        AppConfig.getInstance().setWeixinUid(socialId);
                        AppConfig.getInstance().setWeixinNickname(nickname);
                    } else if (1 == bindType) {
                        AppConfig.getInstance().setPhone(socialId);
                        AppConfig.getInstance().setBindToken(accessToken);
                    }
                    activity.setResult(-1);
                    activity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs on every outcome, including non-OK results, which show no message of their own.
        if (!activity.isFinishing() && activity.progressDialog3.isShowing()) {
            activity.progressDialog3.dismiss();
        }
    }
}
