/*
 * Listens to a bind request. onTaskCompleted shows the second progress dialog. The result then
 * either shows the server's Prompt text, or writes the bound account into AppConfig according to
 * bindType and refreshes the activity's binding status. A non-OK or non-JSON result shows a
 * failure toast. At the end the dialog is dismissed if it is still showing.
 */
package com.selranex.activity;

import com.selranex.account.AppConfig;
import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

final class AccountBindTaskCallback implements TaskListener {
	
	final AccountActivity activity;
    private final int bindType;
    private final String value;
    private final String nickName;
    private final String secondValue;
    
    AccountBindTaskCallback(AccountActivity activity, int bindType, String value, String nickName, String secondValue) {
    	this.activity = activity;
    	this.bindType = bindType;
    	this.value = value;
    	this.nickName = nickName;
    	this.secondValue = secondValue;
    }
    
	@Override
	public final void onTaskCompleted() {
		// The dialog is shown only while the activity is not finishing, so no dialog is attached
		// to a closing window.
		if (!activity.isFinishing()) {
			activity.progressDialog2.show();
		}
	}

	@Override
	public final void onTaskResult(ObservableTask task, TaskResult res) {
		if (res.status == TaskResultStatus.OK && res.data instanceof JSONObject) {
			try {
				JSONObject jsonObj = (JSONObject) res.data;
				if (jsonObj.has("Prompt")) {
					String prompt = jsonObj.getString("Prompt");
					activity.showToast(prompt);
				} else {
					if (AppConfig.getInstance().getUserId() == null) {
						activity.fetchUserInfo();
					}
					// Type 2 stores a QQ uid and nickname, and type 3 a Sina uid parsed as a long
					// (e.g. "12345" becomes 12345L). Type 5 stores Weixin, and type 1 stores the
					// phone with secondValue as the password. Any other type stores nothing but
					// still reports success.
					if (2 == bindType) {
						AppConfig.getInstance().setQqUid(value);
						AppConfig.getInstance().setQqNickname(nickName);
					}
					else if (3 == bindType) {
						AppConfig.getInstance().setSinaUid(Long.valueOf(value).longValue());
						AppConfig.getInstance().setSinaNickname(nickName);
					}
					else if (5 == bindType) {
						AppConfig.getInstance().setWeixinUid(value);
						AppConfig.getInstance().setWeixinNickname(nickName);
					}
					else if (1 == bindType) {
						AppConfig.getInstance().setPhone(value);
						AppConfig.getInstance().setPassword(secondValue);
					}
					activity.showToast("绑定成功");
					activity.refreshBindingStatus();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			activity.showToast("绑定失败");
		}
		// The same guard as the show, plus isShowing, so dismiss is skipped when the dialog was
		// never shown.
		if (!activity.isFinishing() && activity.progressDialog2.isShowing()) {
			activity.progressDialog2.dismiss();
		}
	}
}
