/*
 * Lets the user either bind an account to the current user or log in with one. The requestCode
 * extra picks the mode (101 binds, 102 logs in, default 101) and also picks the button labels.
 * Phone goes through PhoneActivity for a number and password, and the password is sent as an md5.
 * The other buttons start a social login in SocialOAuthActivity, whose callbacks post onto the
 * handler and call bindAccount or loginWithAccount with a numeric type. Each of those methods runs
 * at most one server task at a time, stores the returned account details in AppConfig, and on
 * success sets RESULT_OK and finishes.
 */
package com.valrorel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;
import com.selranex.activity.PhoneActivity;
import com.selranex.activity.SocialOAuthActivity;
import com.selranex.session.ServerTaskManager;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.util.FormatUtils;
import com.valrorel.FlowActivity;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountActivity extends SocialOAuthActivity implements SocialOAuthActivity.LoginCallback {

	/**
	 * 101 is bind mode and 102 is login mode. Any other value leaves the labels unchanged and
	 * makes the social callbacks log in, since they only test for 101.
	 */
	int requestCode;
	/**
	 * Constructed with the activity on the main thread, so posted runnables run there; the social
	 * callbacks use it before starting tasks that touch views.
	 */
	Handler handler = new Handler();
	/**
	 * Shared by both tasks: it is shown from onTaskFinished and dismissed at the end of
	 * onTaskResult, each step guarded by isFinishing.
	 */
	ProgressDialog progressDialog7 = null;

	/**
	 * These task references let isTaskActive refuse a second start while one is running; a
	 * duplicate request is only logged.
	 */
	BaseApiTask bindTask = null;
	BaseApiTask loginTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_account);
		requestCode = getIntent().getIntExtra("requestCode", 101);
		initHeader();
		initViews();
		// Registers this activity to receive the social login results handled below.
		this.setLoginCallback(this);
	}

	@Override
	protected void initViews() {
		super.initViews();
		if (requestCode == 101) {
			showProgressText(R.string.bind_new_account);
		} else if (requestCode == 102) {
			showProgressText(R.string.login_with_old_account);
		}

		progressDialog7 = new ProgressDialog(this);
		progressDialog7.setMessage("请稍后…");

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network is checked before any option runs, so taps while offline only show a
				// toast.
				if (!DeviceUtils.isNetworkAvailable(false)) {
					showShortToast("网络错误");
				} else {
					switch (v.getId()) {
					case R.id.txt_account_phone:
						Intent intent = new Intent(BindAccountActivity.this, PhoneActivity.class);
						// PhoneActivity gets the opposite code: bind mode starts it with 102 and
						// login mode with 101. onActivityResult relies on this pairing, sending
						// 102 to bindAccount and 101 to loginWithAccount.
						if (requestCode == 101) {
							intent.putExtra("requestCode", 102);
							startActivityForResult(intent, 102);

							AnalyticsTracker.trackUiAction(
									"121", DeviceUtils.getNetworkTypeName());

						} else if (requestCode == 102) {
							intent.putExtra("requestCode", 101);
							startActivityForResult(intent, 101);

							AnalyticsTracker.trackUiAction(
									"112", DeviceUtils.getNetworkTypeName());
						}
						break;
					case R.id.txt_account_qq:
						// The social login is started here; its result arrives later through the
						// matching on...Login callback.
						loginQQ();
						if (requestCode == 101) {
							AnalyticsTracker.trackUiAction(
									"123", DeviceUtils.getNetworkTypeName());
						} else if (requestCode == 102) {
							AnalyticsTracker.trackUiAction(
									"110", DeviceUtils.getNetworkTypeName());
						}
						break;
					case R.id.txt_account_weixin:
						loginWeixin();
						if (requestCode == 101) {
							AnalyticsTracker.trackUiAction(
									"点击绑定微信", DeviceUtils.getNetworkTypeName());
						} else if (requestCode == 102) {
							AnalyticsTracker.trackUiAction(
									"点击微信登录", DeviceUtils.getNetworkTypeName());
						}
						break;
					case R.id.txt_account_weibo:
						loginWeibo(BindAccountActivity.this);
						if (requestCode == 101) {
							AnalyticsTracker.trackUiAction(
									"122", DeviceUtils.getNetworkTypeName());
						} else if (requestCode == 102) {
							AnalyticsTracker.trackUiAction(
									"111", DeviceUtils.getNetworkTypeName());
						}
						break;
					default:
						break;
					}
				}
			}
		};

		final TextView textViewPhone = (TextView) this.findViewById(R.id.txt_account_phone);
		final TextView textViewQq = (TextView) this.findViewById(R.id.txt_account_qq);
		final TextView textViewWeixin = (TextView) this.findViewById(R.id.txt_account_weixin);
		final TextView textViewWeibo = (TextView) this.findViewById(R.id.txt_account_weibo);

		if (requestCode == 101) {
			textViewPhone.setText(R.string.bind_phone);
			textViewQq.setText(R.string.bind_qq);
			textViewWeixin.setText(R.string.bind_weixin);
			textViewWeibo.setText(R.string.bind_sina);
		} else if (requestCode == 102) {
			textViewPhone.setText(R.string.login_phone);
			textViewQq.setText(R.string.login_qq);
			textViewWeixin.setText(R.string.login_weixin);
			textViewWeibo.setText(R.string.login_sina);
		}

		findViewById(R.id.txt_account_phone).setOnClickListener(clickListener);
		findViewById(R.id.txt_account_qq).setOnClickListener(clickListener);
		findViewById(R.id.txt_account_weixin).setOnClickListener(clickListener);
		findViewById(R.id.txt_account_weibo).setOnClickListener(clickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent is ignored, whatever the result code.
		if (data != null) {
			if (requestCode == 102) {
				if (resultCode == Activity.RESULT_OK) {
					String phoneNum = data.getStringExtra("phoneNum");
					String password = data.getStringExtra("password");
					// Phone accounts use type 1, with the phone number as openId and no nickname;
					// only the md5 of the password is sent, and that md5 is what gets stored
					// later.
					bindAccount(1, phoneNum, null, FormatUtils.md5(password));
				}
			} else if (requestCode == 101) {
				if (resultCode == Activity.RESULT_OK) {
					String phoneNum = data.getStringExtra("phoneNum");
					String password = data.getStringExtra("password");
					loginWithAccount(1, phoneNum, null, FormatUtils.md5(password));
				}
			}
		}
	}

	@Override
	public void onQQLogin(String accessToken, long expireTime, final String openId, final String nickName) {
		// Posted to the handler so the task and the UI work that follows start on the main thread;
		// this callback uses type 2.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (requestCode == 101) {
					bindAccount(2, openId, nickName, null);
				} else {
					loginWithAccount(2, openId, nickName, null);
				}
			}
		});
	}

	@Override
	public void onWeiboLogin(String accessToken, long expireTime, final long uid, final String nickName) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (requestCode == 101) {
					// The numeric uid is sent as text; a successful bind parses it back with
					// Long.valueOf before storing it.
					bindAccount(3, String.valueOf(uid), nickName, null);
				} else {
					loginWithAccount(3, String.valueOf(uid), nickName, null);
				}
			}
		});
	}

	@Override
	public void onWeixinLogin(String accessToken, long expireTime, final String openId, final String nickName) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (requestCode == 101) {
					bindAccount(5, openId, nickName, null);
				} else {
					loginWithAccount(5, openId, nickName, null);
				}
			}
		});
	}

	@Override
	public void onError2(String msg) {
	}

	private void loginWithAccount(final int type, final String openId, final String nickName, final String password) {

		// Only one login task runs at a time; a call made while one is active is logged and
		// dropped, so its credentials are never sent.
		if(BaseApiTask.isTaskActive(loginTask)){
			Logger.warn(TAG, "loginTask is already running");
		}else{
			loginTask = ApiUrls.getInstance().registerAndLogin(type, openId, password, nickName);
			loginTask.execute2(new TaskListener() {
				@Override
				public void onTaskFinished(BaseTask task) {
					if(!isFinishing())progressDialog7.show();
				}
				@Override
				public void onTaskResult(BaseTask task, TaskResult taskResult) {

					boolean r = false;
					// Success needs both an OK status and a JSON object as data; anything else
					// shows a login-failure toast.
					if (taskResult.status == TaskResultStatus.OK && taskResult.data instanceof JSONObject) {

							try {
								JSONObject result = (JSONObject) taskResult.data;
								// Each SocialInfo entry refreshes the stored identity for its
								// SocialType: 1 sets the phone, while 2, 3 and 5 set a nickname
								// and id. An entry with no SocialType stays 0 and is skipped.
								if (result.has("SocialInfo")) {
									JSONArray socialInfo = result.getJSONArray("SocialInfo");
									for (int i = 0; i < socialInfo.length(); i++) {
										int tempType = 0;
										String socialUid = null, name = null;
										JSONObject socilaItem = socialInfo.getJSONObject(i);
										if (socilaItem.has("SocialType")) {
											tempType = socilaItem.getInt("SocialType");
										}
										if (socilaItem.has("SocialUid")) {
											socialUid = socilaItem.getString("SocialUid");
										}
										if (socilaItem.has("NickName")) {
											name = socilaItem.getString("NickName");
										}
										if (tempType == 1) {
											AppConfig.getInstance().setPhone(socialUid);
										} else if (2 == tempType) {
											AppConfig.getInstance().setQqNickname(name);
											AppConfig.getInstance().setQqOpenId(socialUid);
										} else if (3 == tempType) {
											AppConfig.getInstance().setWeiboNickname(name);
											// A SocialUid that does not parse as a long is only
											// printed; the nickname set just before it is kept.
											try {
												AppConfig.getInstance().setWeiboUid(Long.valueOf(socialUid));
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
										} else if (5 == tempType) {
											AppConfig.getInstance().setWeixinNickname(name);
											AppConfig.getInstance().setWeixinOpenId(socialUid);
										}
									}

								}

								// Only a SysID marks the login as successful: it is stored,
								// monitor data is fetched, the need-login flag is cleared and
								// FlowActivity is flagged to refresh. Without it, r stays false
								// and the screen stays open even though SocialInfo may have been
								// saved.
								if (result.has("SysID")) {
									String sysId = result.getString("SysID");
									AppConfig.getInstance().setSysId(sysId);
									ServerTaskManager.getInstance().fetchMonitorData();
									AppConfig.getInstance().setNeedLogin(false);
									showShortToast("登录成功");
									FlowActivity.needsRefresh = true;
									// For phone logins, openId holds the phone number and password
									// holds the md5 computed in onActivityResult.
									if(type == 1){
										AppConfig.getInstance().setPhone(openId);
										AppConfig.getInstance().setPassword(password);
									}
									r = true;
								}
								// A server Prompt is toasted as well, after any success toast.
								if(result.has("Prompt")){
									String prompt = result.getString("Prompt");
									showShortToast(prompt);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								showShortToast("登录失败");
							}

					} else {
						showShortToast("登录失败");
						r = false;
					}

					// The dialog is dismissed before finish() is called on success.
					if (!isFinishing() && progressDialog7.isShowing()){
						progressDialog7.dismiss();

					}
					if (r) {
						setResult(RESULT_OK);
						finish();
					}

				}
			});
		}


	}

	/**
	 * Uses the same one-task guard as loginWithAccount, but attaches the listener through
	 * setListener and begins the task with start().
	 */
	public void bindAccount(final int type, final String openId, final String nickname, final String password) {
		if(BaseApiTask.isTaskActive(bindTask)){
			Logger.warn(TAG, "bindTask is already running");
		}else{
			bindTask = ApiUrls.getInstance().bindSocialAccount(type, openId, password, nickname);
			bindTask.setListener(new TaskListener() {
				@Override
				public void onTaskFinished(BaseTask task) {
					if(!isFinishing())progressDialog7.show();
				}
				@Override
				public void onTaskResult(BaseTask task, TaskResult taskResult) {

					if (taskResult.status == TaskResultStatus.OK) {

						if (taskResult.data instanceof JSONObject) {
							JSONObject result = (JSONObject) taskResult.data;
							try {
								// A Prompt in the bind reply is handled as an account conflict.
								// The prompt is toasted, and a dialog offers to log in directly
								// through loginWithAccount with the same type, id, nickname and
								// password. Nothing is stored, and the screen stays open.
								if(result.has("Prompt")){
									String prompt = result.getString("Prompt");
									showShortToast(prompt);
									if(!isFinishing()){
										AlertDialog.Builder b = new AlertDialog.Builder(BindAccountActivity.this)
												.setCancelable(true)
												.setTitle(R.string.account_conflict)
												.setMessage(R.string.account_conflict_description)
												.setPositiveButton("直接登录", new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														loginWithAccount(type, openId, nickname, password);
													}
												})
												.setNegativeButton("取消", null);
										b.create().show();
									}
								}else{
									// No Prompt means the bind succeeded: the identity is stored
									// in AppConfig according to type, then RESULT_OK is set and
									// the activity finishes.
									showShortToast("绑定成功");
									if(2 == type){
										AppConfig.getInstance().setQqOpenId(openId);
										AppConfig.getInstance().setQqNickname(nickname);;
									} else if (3 == type) {
										AppConfig.getInstance().setWeiboUid(Long.valueOf(openId));
										AppConfig.getInstance().setWeiboNickname(nickname);
									} else if (5 == type) {
										AppConfig.getInstance().setWeixinOpenId(openId);
										AppConfig.getInstance().setWeixinNickname(nickname);
									} else if (1 == type) {
										AppConfig.getInstance().setPhone(openId);
										AppConfig.getInstance().setPassword(password);
									}
									setResult(RESULT_OK);
									finish();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					// Runs for every outcome, including a non-OK status, for which this method
					// shows no message.
					if (!isFinishing() && progressDialog7.isShowing())
						progressDialog7.dismiss();
				}
			});
			bindTask.start();
		}

	}
}
