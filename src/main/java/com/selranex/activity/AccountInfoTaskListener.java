/*
 * Applies a fetched account profile to AppConfig. On an OK JSON result it stores NickName if
 * present, then clears session, bind, token and profile info through AccountHelper. It then writes
 * each binding listed in SocialInfo and refreshes the activity's binding status. Non-OK or
 * non-JSON results change nothing.
 */
package com.selranex.activity;

import com.selranex.account.AppConfig;
import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.data.AccountHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AccountInfoTaskListener extends SimpleTaskListener {

	final AccountActivity activity;
	
	AccountInfoTaskListener(AccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResult(ObservableTask task, TaskResult res) {
		if (res.status == TaskResultStatus.OK) {
			if (res.data instanceof JSONObject) {
				try {
                    JSONObject jsonObj = (JSONObject) res.data;
					if (jsonObj.has("NickName")) {
						String nickName = jsonObj.getString("NickName");
						AppConfig.getInstance().setNickName(nickName);
					}
                    // The clears run before the SocialInfo loop, so the values the loop writes are
                    // not wiped by them.
                    AccountHelper.clearSessionInfo();
                    AccountHelper.clearBindInfo();
                    AccountHelper.clearTokenInfo();
                    AccountHelper.clearProfileInfo();
					if (jsonObj.has("SocialInfo")) {
                        JSONArray socialInfoArray = jsonObj.getJSONArray("SocialInfo");
						for (int index = 0; index < socialInfoArray.length(); index++) {
							JSONObject itemJSONObject = socialInfoArray.getJSONObject(index);
							
							// Defaults for absent keys: an entry without SocialType keeps 0,
							// matches no branch and is skipped. A missing uid or nickname passes
							// null to the setters.
							int socialType = 0;
							String socialUid = null;
							String socialNickname = null;
							if (itemJSONObject.has("SocialType")) {
								socialType = itemJSONObject.getInt("SocialType");
							}
							if (itemJSONObject.has("SocialUid")) {
								socialUid = itemJSONObject.getString("SocialUid");
							}
							if (itemJSONObject.has("NickName")) {
								socialNickname = itemJSONObject.getString("NickName");
							}

							// Type 1 is the phone, 2 QQ, 3 Sina, 5 Weixin. Other type values are
							// ignored.
							if (socialType == 1) {
								AppConfig.getInstance().setPhone(socialUid);

							} else if (2 == socialType) {
								AppConfig.getInstance().setQqNickname(socialNickname);
								AppConfig.getInstance().setQqUid(socialUid);

							} else if (3 == socialType) {							
								AppConfig.getInstance().setSinaNickname(socialNickname);
								// The Weixin uid must be numeric. A missing or non-numeric value
								// leaves the uid unset.
								try {
									AppConfig.getInstance().setSinaUid(Long.valueOf(socialUid).longValue());
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}

							} else if (5 == socialType) {													
								AppConfig.getInstance().setWeixinNickname(socialNickname);
								AppConfig.getInstance().setWeixinUid(socialUid);
							}
						}
					}
					// This is reached only when no JSONException occurred. An error partway
					// through the array leaves earlier entries written and skips the refresh.
					activity.refreshBindingStatus();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
