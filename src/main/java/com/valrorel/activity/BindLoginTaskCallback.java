/*
 * Handles the result of a login request made from BindAccountActivity. On an OK result carrying a
 * JSON object, each linked social account listed in SocialInfo is copied into AppConfig. A SysID
 * marks the user as logged in: guest mode ends, a sync check runs and FlowActivity is flagged for
 * refresh. Any Prompt text is toasted. Afterwards the shared progress dialog is closed, and only a
 * successful login sets RESULT_OK and finishes the activity.
 */
package com.valrorel.activity;

import com.selranex.account.AppConfig;
import com.selranex.sync.SyncManager;
import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.FlowActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BindLoginTaskCallback implements TaskListener {

    final BindAccountActivity activity;
    private final int bindType;
    private final String openId;
    private final String accessToken;

    BindLoginTaskCallback(BindAccountActivity bindAccountActivity, int type, String openId, String accessToken) {
        activity = bindAccountActivity;
        bindType = type;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    @Override
    public void onTaskCompleted() {
        if (!activity.isFinishing()) {
            activity.progressDialog3.show();
        }
    }

    @Override
    public void onTaskResult(ObservableTask observableTask, TaskResult taskResult) {
        // Set only when SysID is present, so a response carrying just SocialInfo or Prompt leaves
        // the activity open.
        boolean loggedIn = false;
        if (taskResult.status == TaskResultStatus.OK && (taskResult.data instanceof JSONObject)) {
            try {
                JSONObject response = (JSONObject) taskResult.data;
                if (response.has("SocialInfo")) {
                    JSONArray socialInfo = response.getJSONArray("SocialInfo");
                    for (int i = 0; i < socialInfo.length(); i++) {
                        JSONObject social = socialInfo.getJSONObject(i);
                        // Missing fields default to type 0 and null values. Type 0 matches no
                        // branch, so such an entry is skipped.
                        int socialType = social.has("SocialType") ? social.getInt("SocialType") : 0;
                        String socialUid = social.has("SocialUid") ? social.getString("SocialUid") : null;
                        String nickName = social.has("NickName") ? social.getString("NickName") : null;
                        if (socialType == 1) {
                            AppConfig.getInstance().setPhone(socialUid);
                        } else if (2 == socialType) {
                            AppConfig.getInstance().setQqNickname(nickName);
                            AppConfig.getInstance().setQqUid(socialUid);
                        } else if (3 == socialType) {
                            AppConfig.getInstance().setSinaNickname(nickName);
                            // The Sina uid is stored as a long, so SocialUid must be numeric text
                            // here.
                            AppConfig.getInstance().setSinaUid(Long.valueOf(socialUid).longValue());
                        } else if (5 == socialType) {
                            AppConfig.getInstance().setWeixinNickname(nickName);
                            AppConfig.getInstance().setWeixinUid(socialUid);
                        }
                    }
                }
                if (response.has("SysID")) {
                    String sysId = response.getString("SysID");
                    AppConfig.getInstance().setSysId(sysId);
                    SyncManager.getInstance().checkMonitorData();
                    AppConfig.getInstance().setGuestMode(false);
                    activity.showToast("登录成功");
                    FlowActivity.needsRefresh = true;
                    // For a phone login (type 1), the number and token given at construction
                    // overwrite the phone set from SocialInfo.
                    if (bindType == 1) {
                        AppConfig.getInstance().setPhone(openId);
                        AppConfig.getInstance().setBindToken(accessToken);
                    }
                    loggedIn = true;
                }
                if (response.has("Prompt")) {
                    String prompt = response.getString("Prompt");
                    activity.showToast(prompt);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showToast("登录失败");
            }
        } else {
            activity.showToast("登录失败");
        }
        // Dismiss only while the activity is alive and the dialog is up, since it may never have
        // been shown.
        if (!activity.isFinishing() && activity.progressDialog3.isShowing()) {
            activity.progressDialog3.dismiss();
        }
        if (loggedIn) {
            activity.setResult(-1);
            activity.finish();
        }
    }
}
