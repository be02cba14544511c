/*
 * Handles the result of a login task for SplashLoginActivity. An OK result carrying a JSONObject
 * is read in three steps: each SocialInfo entry is copied into AppConfig by its social type, a
 * SysID marks the login as successful and leaves guest mode, and a Prompt is shown as a toast. Any
 * other result shows a failure toast. The progress dialog is then dismissed, and only a successful
 * login opens FlowActivity and finishes the splash screen.
 */
package com.valrorel.activity;

import android.content.Intent;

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

final class LoginTaskListener implements TaskListener {
    final SplashLoginActivity splashLoginActivity;
    /**
     * loginType 1 is the only type for which phone and password are saved after success.
     */
    private final int loginType;
    private final String phone;
    private final String password;

    LoginTaskListener(SplashLoginActivity activity, int loginType, String phone, String password) {
        this.splashLoginActivity = activity;
        this.loginType = loginType;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public final void onTaskCompleted() {
        // Skipped once the activity is finishing, so no dialog is shown on a closing screen.
        if (!this.splashLoginActivity.isFinishing()) {
            this.splashLoginActivity.progressDialog4.show();
        }

    }

    @Override
    public final void onTaskResult(ObservableTask task, TaskResult result) {
        // Set only when a SysID is present; it decides whether FlowActivity is opened at the end.
        boolean loggedIn = false;
        String value;
        if (result.status == TaskResultStatus.OK && result.data instanceof JSONObject) {
            try {
                JSONObject data = (JSONObject) result.data;
                JSONArray socialInfo;
                int socialType;
                String text;
                if (data.has("SocialInfo")) {
                    socialInfo = data.getJSONArray("SocialInfo");

                    // Missing fields fall back to type 0 and a null uid and nickname; any type
                    // other than 1, 2, 3 or 5 is ignored.
                    for (int index = 0; index < socialInfo.length(); ++index) {
                        JSONObject item = socialInfo.getJSONObject(index);
                        if (item.has("SocialType")) {
                            socialType = item.getInt("SocialType");
                        } else {
                            socialType = 0;
                        }

                        if (item.has("SocialUid")) {
                            value = item.getString("SocialUid");
                        } else {
                            value = null;
                        }

                        if (item.has("NickName")) {
                            text = item.getString("NickName");
                        } else {
                            text = null;
                        }

                        if (socialType == 1) {
                            AppConfig.getInstance().setPhone(value);
                        } else if (2 == socialType) {
                            AppConfig.getInstance().setQqNickname(text);
                            AppConfig.getInstance().setQqUid(value);
                        } else if (3 == socialType) {
                            AppConfig.getInstance().setSinaNickname(text);
                            // The Sina uid is stored as a long parsed from the string value, e.g.
                            // "12345" becomes 12345L.
                            AppConfig.getInstance().setSinaUid(Long.valueOf(value).longValue());
                        } else if (5 == socialType) {
                            AppConfig.getInstance().setWeixinNickname(text);
                            AppConfig.getInstance().setWeixinUid(value);
                        }
                    }
                }

                if (data.has("SysID")) {
                    value = data.getString("SysID");
                    AppConfig.getInstance().setSysId(value);
                    SyncManager.getInstance().checkMonitorData();
                    // Set before FlowActivity is started below, so the flag is already true when
                    // that screen opens.
                    FlowActivity.needsRefresh = true;
                    AppConfig.getInstance().setGuestMode(false);
                    this.splashLoginActivity.showToast("登录成功");
                    if (this.loginType == 1) {
                        AppConfig.getInstance().setPhone(this.phone);
                        AppConfig.getInstance().setPassword(this.password);
                    }

                    loggedIn = true;
                }

                // Prompt is shown whether or not SysID was present, so a server message can follow
                // the success toast or appear alone.
                if (data.has("Prompt")) {
                    text = data.getString("Prompt");
                    this.splashLoginActivity.showToast(text);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.splashLoginActivity.showToast("登录失败");
            }
        } else {
            this.splashLoginActivity.showToast("登录失败");
        }

        // Dismissed on every path, success or failure, before any navigation.
        if (!this.splashLoginActivity.isFinishing() && this.splashLoginActivity.progressDialog4.isShowing()) {
            this.splashLoginActivity.progressDialog4.dismiss();
        }

        if (loggedIn) {
            this.splashLoginActivity.startActivity(new Intent(this.splashLoginActivity, FlowActivity.class));
            // Finishing removes the splash screen, so back from FlowActivity does not return to
            // it.
            this.splashLoginActivity.finish();
        }

    }
}
