/*
 * Shows and changes which phone, QQ, Sina Weibo and Weixin accounts are linked to the current
 * user, and also lets the user edit the nickname, leave the account or open the points and
 * added-items pages. Every label is painted by refreshLabels from the AppConfig singleton.
 * fetchUserInfo rebuilds that state from the server, while bind and unbind each run one API task
 * and patch it on success before repainting. Social logins from the superclass arrive through the
 * LoginCallback methods, which post to the main thread before calling bind. A phone binding comes
 * back through onActivityResult, and each kind of task is guarded so only one instance runs at a
 * time.
 */
package com.selranex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.util.FormatUtils;
import com.selranex.util.UrlBuilder;
import com.valrorel.activity.BindAccountActivity;
import com.valrorel.data.AccountHelper;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends SocialOAuthActivity implements SocialOAuthActivity.LoginCallback {

	private TextView phoneView = null;
	private TextView qqView = null;
	private TextView sinaView = null;
	private TextView weixinView = null;
	private TextView nicknameView = null;
	private Button phoneButton = null;
	private Button qqButton = null;
	private Button sinaButton = null;
	private Button weixinButton = null;
	/**
	 * Cached AppConfig singleton; the QQ, Sina and Weixin click handlers read its uid fields to
	 * choose between binding and unbinding.
	 */
	private AppConfig userProfile = null;
	private BaseApiTask bindTask = null;
	private BaseApiTask unbindTask = null;
	private BaseApiTask userInfoTask = null;
	/**
	 * Shared by bind and unbind, and dismissed in their onTaskResult only while the activity is
	 * not finishing.
	 */
	ProgressDialog loadingDialog = null;
	/**
	 * Created in onCreate on the main thread, so runnables posted from the login callbacks run
	 * bind on the main thread.
	 */
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.page_account);
		handler = new Handler();
		// initData runs before initViews, and initViews must finish before onResume, because
		// refreshLabels uses the views and userProfile set there.
		initData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paints the cached state at once, then fetchUserInfo replaces it with server data when
		// the reply arrives; returning from ModifyActivity also passes through here.
		refreshLabels();
		fetchUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the bind and unbind task references so later isTaskActive guards start from fresh
		// values.
		bindTask = null;
		unbindTask = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// Both the phone-binding screen and BindAccountActivity from the exit dialog are started
		// with 102, so a RESULT_OK reply with extras from either lands here as a phone bind (type
		// 1).
		if (requestCode == 102) {
			if (Activity.RESULT_OK == resultCode) {
				String phoneNumber = data.getStringExtra("phoneNum");
				// The password is passed as its MD5 hash, and bind stores that same hash in
				// AppConfig on success.
				bind(1, null, 0L, phoneNumber, null, FormatUtils.md5(data.getStringExtra("password")));
			}
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Created before userProfile and the views are looked up, so the task listeners can always
		// show it.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("请稍后…");
		userProfile = AppConfig.getInstance();
		setHeaderTitle(R.string.account_binding);
		nicknameView = (TextView) findViewById(R.id.txt_nickname);
		phoneView = (TextView) findViewById(R.id.txt_phone);
		qqView = (TextView) findViewById(R.id.txt_qq);
		sinaView = (TextView) findViewById(R.id.txt_sina);
		weixinView = (TextView) findViewById(R.id.txt_weixin);

		phoneButton = (Button) findViewById(R.id.btn_bind_phone);
		qqButton = (Button) findViewById(R.id.btn_bind_qq);
		sinaButton = (Button) findViewById(R.id.btn_bind_sina);
		weixinButton = (Button) findViewById(R.id.btn_bind_weixin);

		// Registers this activity so that the superclass's QQ, Weibo and Weixin logins report back
		// through onQQLogin, onWeiboLogin and onWeixinLogin.
		setLoginCallback(this);

		// 电话绑定/取消绑定
		findViewById(R.id.btn_bind_phone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All four bind buttons stop here with a toast when there is no network, so no
				// task or login flow starts offline.
				if (!DeviceUtils.isNetworkAvailable(false)) {
					showToast("网络错误");
				} else {
					// The phone button decides by its own text, which refreshLabels sets from
					// userProfile.getPhone(); if the text matches neither string, only the
					// analytics event fires.
					if (phoneButton.getText().equals(getResources().getString(R.string.bind))) {
						Intent intent = new Intent(AccountActivity.this, PhoneActivity.class);
						intent.putExtra("requestCode", 102);
						startActivityForResult(intent, 102);
					} else if (phoneButton.getText().equals(getResources().getString(R.string.cancel_bind))) {
						// The stored phone number serves as the social uid for unbinding type 1.
						unbind(1, userProfile.getPhone());
					}
					AnalyticsTracker.trackUiAction("121", DeviceUtils.getNetworkTypeName());
				}

			}
		});
		// 新浪微博绑定/取消绑定
		findViewById(R.id.btn_bind_sina).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!DeviceUtils.isNetworkAvailable(false)) {
					showToast("网络错误");
				} else {
					// A Sina uid of 0 means not linked; any other value is sent as the uid to
					// unbind type 3.
					if (userProfile.getSinaUid() != 0) {// 点击为取消绑定
						unbind(3, String.valueOf(userProfile.getSinaUid()));
					} else {
						loginWeibo(AccountActivity.this);
					}
					AnalyticsTracker.trackUiAction("122", DeviceUtils.getNetworkTypeName());
				}
			}
		});

		// qq绑定/取消绑定
		findViewById(R.id.btn_bind_qq).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!DeviceUtils.isNetworkAvailable(false)) {
					showToast("网络错误");
				} else {
					// A non-null QQ uid means linked, so the click unbinds type 2; otherwise the
					// QQ login starts and its result arrives in onQQLogin.
					if (userProfile.getQqUid() != null) {//点击为取消绑定
						unbind(2, String.valueOf(userProfile.getQqUid()));
					} else {
						loginQQ();
					}
					AnalyticsTracker.trackUiAction("123", DeviceUtils.getNetworkTypeName());
				}
			}
		});

		// 微信绑定/取消绑定
		findViewById(R.id.btn_bind_weixin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DeviceUtils.isNetworkAvailable(false)) {
					showToast("网络错误");
				} else {
					// Same pattern for Weixin (type 5), but here the analytics event fires only on
					// the binding path.
					if (userProfile.getWeixinUid() != null) { // 取消绑定
						unbind(5, String.valueOf(userProfile.getWeixinUid()));
					} else {
						loginWeixin();
						AnalyticsTracker.trackUiAction("点击绑定微信", DeviceUtils.getNetworkTypeName());
					}
				}
			}
		});
		// 修改昵称
		findViewById(R.id.container_nickname).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this, ModifyActivity.class);
				intent.putExtra("requestCode", 201);
				// Started without expecting a result; the new nickname appears through onResume,
				// which repaints and refetches.
				startActivity(intent);
			}
		});

		// 退出帐户
		findViewById(R.id.txt_exit_account).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(AccountActivity.this).setTitle("提示").setMessage("确定退出当前账户么？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								// Runs only after the user confirms, and the binding screen that
								// follows reports back through onActivityResult with request code
								// 102.
								unbindWeibo();
								Intent intent = new Intent(AccountActivity.this, BindAccountActivity.class);
								intent.putExtra("requestCode", 102);
								startActivityForResult(intent, 102);
							}
						}).setNegativeButton("取消", null).create().show();
			}
		});

		// 积分
		findViewById(R.id.txt_integral).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// No extra parameters are added; the resulting URL is opened in BrowserActivity.
				String url = UrlBuilder.buildUrlWithParams(DogApp.userRankAndLevelUrl, null);
				Intent intent = new Intent(AccountActivity.this, BrowserActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				AnalyticsTracker.trackEvent(AccountActivity.this, "82");
			}
		});

		findViewById(R.id.txt_my_add).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				startActivity(new Intent(AccountActivity.this, DogAddedActivity.class));
				AnalyticsTracker.trackEvent(AccountActivity.this, "52");
			}
		});
	}

	/**
	 * Masks the middle of a phone number for display, e.g. "12345678901" becomes "123****8901";
	 * null or any input of 10 characters or fewer returns null.
	 */
	private String formatPhone(String phone) {
		String formatedPhone = null;
		if (phone != null && phone.length() > 10) {
			StringBuilder stringBuilder = new StringBuilder(phone);
			// Replaces characters 3 to 6 (end index 7 exclusive) with four asterisks, keeping the
			// original length.
			stringBuilder.replace(3, 7, "****");
			formatedPhone = stringBuilder.toString();
		}

		return formatedPhone;
	}

	/**
	 * Paints every label and button from AppConfig; the bind-or-unbind button text it sets drives
	 * the phone button's click handler.
	 */
	public void refreshLabels() {
		String nickname = AppConfig.getInstance().getNickname();
		String userId = AppConfig.getInstance().getUserId();

		// Falls back from nickname to a default built from the user id, e.g. id 42 gives
		// "用户42(默认)", and then to "新用户" when neither exists.
		if (nickname != null) {
			nicknameView.setText(nickname);
		} else if (userId != null) {
			nicknameView.setText("用户" + userId + "(默认)");
		} else {
			nicknameView.setText("新用户");
		}

		// 手机
		if (userProfile.getPhone() != null) {
			// A non-null phone counts as linked: the label gets the masked number, the linked icon
			// and the unbind text.
			String phoneLabel = getResources().getString(R.string.phone);
			String phone = formatPhone(userProfile.getPhone());
			phoneView.setText(phoneLabel + "(" + phone + ")");
			phoneView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_phone_binded), null, null, null);
			phoneButton.setText(R.string.cancel_bind);
		} else {
			phoneView.setText(R.string.phone);
			phoneButton.setText(R.string.bind);
			phoneView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_phone_no_bind), null, null, null);
		}

		// qq
		if (userProfile.getQqUid() != null) {
			String qqLabel = getResources().getString(R.string.qq);
			String qqName = userProfile.getQqNickname();
			qqView.setText(qqLabel + "(" + qqName + ")");
			qqView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_qq_binded), null, null, null);
			qqButton.setText(R.string.cancel_bind);
		} else {
			qqView.setText(R.string.qq);
			qqButton.setText(R.string.bind);
			qqView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_qq_no_bind), null, null, null);
		}

		// sina
		if (userProfile.getSinaUid() != 0) {
			String sinaLabel = getResources().getString(R.string.sina);
			String sinaUser = userProfile.getSinaNickname();

			sinaView.setText(sinaLabel + "(" + sinaUser + ")");
			sinaView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_sina_binded), null, null, null);
			sinaButton.setText(R.string.cancel_bind);
		} else {
			sinaView.setText(R.string.sina);
			sinaButton.setText(R.string.bind);
			sinaView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_sina_no_bind), null, null, null);
		}

		// weixin
		if (userProfile.getWeixinUid() != null) {
			String weixinLable = getResources().getString(R.string.weixin);
			String weixinUser = userProfile.getWeixinNickname();
			weixinView.setText(weixinLable + "(" + weixinUser + ")");
			weixinView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_weixin_binded), null, null, null);
			weixinButton.setText(R.string.cancel_bind);
		} else {
			weixinView.setText(R.string.weixin);
			weixinButton.setText(R.string.bind);
			weixinView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_weixin_no_bind), null, null, null);
		}
	}

	/**
	 * 解除绑定  手机、微信、qq、新浪
	 */
	private void unbind(final int type, String socialUid) {
		// Only one unbind runs at a time; a second request while one is active is logged and
		// dropped.
		if (BaseApiTask.isTaskActive(unbindTask)) {
			Logger.warn(TAG, "unbindTask is already running");
			return;
		}
		unbindTask = ApiUrls.getInstance().unbindSocialAccount(type, socialUid);
		unbindTask.setListener(new TaskListener() {

			// Shows the shared loading dialog from this callback unless the activity is finishing.
			@Override public void onTaskFinished(BaseTask task) {
				if (!AccountActivity.this.isFinishing()) {
					loadingDialog.show();
				}
			}

			// Only an OK result with a JSONObject body changes state; an OK result without a
			// JSONObject body shows no toast, and any other status shows the failure toast.
			@Override public void onTaskResult(BaseTask task, TaskResult result) {
				if (result.status == TaskResultStatus.OK) {
					if (result.data instanceof JSONObject) {
						try {
							JSONObject json = (JSONObject) result.data;
							// A "Prompt" key carries a server message; it is shown and no local
							// state is cleared.
							if (json.has("Prompt")) {
								String prompt = json.getString("Prompt");
								showToast(prompt);
							} else {
								// 类型: 1 手机, 2 qq, 3 新浪, 5 微信
								if (2 == type) {
									// Local cleanup differs by type: QQ calls logout, Sina calls
									// unbindWeibo, Weixin clears profile info and phone clears
									// session info, after which the labels are repainted.
									logout();
								} else if (3 == type) {
									unbindWeibo();
								} else if (5 == type) {
									 AccountHelper.clearProfileInfo();
								} else if (1 == type) {
									AccountHelper.clearSessionInfo();
								}
								refreshLabels();
								showToast("解除绑定成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					showToast("解除绑定失败");
				}
				// Runs after either branch, so the dialog is closed whether the unbind succeeded
				// or failed.
				if (!AccountActivity.this.isFinishing() && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
		unbindTask.start();
	}

	/**
	 * 获取用户的绑定信息
	 */
	public void fetchUserInfo() {
		// Guarded like bind and unbind; onResume calls this every time, so a second call while the
		// fetch runs is ignored.
		if (BaseApiTask.isTaskActive(userInfoTask)) {
			Logger.info("getUserInfoTask", "Already running");
			return;
		}
		// Returns without a toast when offline, so the cached labels stay as painted.
		if (!DeviceUtils.isNetworkAvailable(false)) {
			return;
		}
		userInfoTask = ApiUrls.getInstance().getUserInfo();
		userInfoTask.setListener(new SimpleTaskListener() {
			@Override public void handleTaskResult(BaseTask task, TaskResult result) {
				if (result.status == TaskResultStatus.OK) {
					if (result.data instanceof JSONObject) {
						try {
							JSONObject json = (JSONObject) result.data;
							// The nickname is updated only when the reply contains one; an
							// existing nickname is otherwise kept.
							if (json.has("NickName")) {
								String nickname = json.getString("NickName");
								AppConfig.getInstance().setNickname(nickname);
							}
							// Every cached binding is cleared before the SocialInfo list is read,
							// so a type missing from the reply ends up as the clear calls leave
							// it.
							AccountHelper.clearSessionInfo();
							AccountHelper.clearBindInfo();
							AccountHelper.clearTokenInfo();
							AccountHelper.clearProfileInfo();

							if (json.has("SocialInfo")) {
								JSONArray jsonArray = json.getJSONArray("SocialInfo");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									// Missing fields default to type 0, which matches no branch,
									// and to null uid and nickname.
									int socialType = jsonObject.has("SocialType") ? jsonObject.getInt("SocialType") : 0;
									String socialUid = jsonObject.has("SocialUid") ? jsonObject.getString("SocialUid") : null;
									String nickname = jsonObject.has("NickName") ? jsonObject.getString("NickName") : null;
									// 类型: 1 手机, 2 qq, 3 新浪, 5 微信
									if (1 == socialType) {
										AppConfig.getInstance().setPhone(socialUid);
									} else if (2 == socialType) {
										AppConfig.getInstance().setQqNickname(nickname);
										AppConfig.getInstance().setQqUid(socialUid);
									} else if (3 == socialType) {
										AppConfig.getInstance().setSinaNickname(nickname);
										// The Sina uid must parse as a long; a non-numeric value
										// is logged and only the nickname is stored.
										try {
											AppConfig.getInstance().setSinaUid(Long.valueOf(socialUid));
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									} else if (5 == socialType) {
										AppConfig.getInstance().setWeixinNickname(nickname);
										AppConfig.getInstance().setWeixinUid(socialUid);
									}
 								}
							}
							// Repaints only after a successful parse; a JSONException skips the
							// repaint.
							refreshLabels();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		});
		userInfoTask.start();
	}

	@Override public void onQQLogin(final String accessToken, final long expireTime, final String openId, final String nickName) {
		// Posting to handler moves the bind call onto the main thread, where the task, dialog and
		// views are used.
		handler.post(new Runnable() {
			@Override public void run() {
				bind(2, accessToken, expireTime, openId, nickName, null);
			}
		});
	}

	@Override public void onWeiboLogin(final String weiboToken, final long weiboExpires, final long statUserId, final String screenName) {
		handler.post(new Runnable() {
			@Override public void run() {
				// The numeric Weibo user id is sent as a string, and bind parses it back with
				// Long.valueOf when storing the Sina uid.
				bind(3, weiboToken, weiboExpires, String.valueOf(statUserId), screenName, null);
			}
		});
	}

	@Override public void onWeixinLogin(final String accessToken, final long expireTime, final String openId, final String nickName) {
		handler.post(new Runnable() {
			@Override public void run() {
				bind(5, accessToken, expireTime, openId, nickName, null);
			}
		});
	}

	@Override public void onError2(String msg) {}

	/**
	 * 绑定手机、微信、qq、新浪
	 * @param type 绑定的类型
	 * @param nickName 昵称
	 * @param password 密码
	 */
	public void bind(final int type, final String openToken, final long expiresIn, final String openId, final String nickName, final String password) {

		// Only one bind runs at a time; a login that completes while a bind is active is logged
		// and dropped.
		if (BaseApiTask.isTaskActive(bindTask)) {
			Logger.warn(TAG, "bindTask is already running");
			return;
		}
		// For phone binding, openId holds the phone number and password holds the MD5 hash; for
		// social types the password is null.
		bindTask = ApiUrls.getInstance().bindSocialAccount(type, openId, password, nickName);
		bindTask.setListener(new TaskListener() {

			@Override public void onTaskFinished(BaseTask task) {
				if (!AccountActivity.this.isFinishing()) {
					loadingDialog.show();
				}
			}

			@Override public void onTaskResult(BaseTask task, TaskResult result) {
				if (result.status == TaskResultStatus.OK) {
					if (result.data instanceof JSONObject) {
						try {
							JSONObject json = (JSONObject) result.data;
							// A "Prompt" reply shows the server message and stores nothing
							// locally.
							if (json.has("Prompt")) {
								String prompt = json.getString("Prompt");
								showToast(prompt);
							} else {
								// 尚无昵称时重新获取用户信息
								if (AppConfig.getInstance().getNickname() == null) {
									// Starts an asynchronous refetch while the new binding is
									// written below right away; the fetch's later reply rebuilds
									// all bindings from the server.
									fetchUserInfo();
								}

								// Stores the identifiers that were just bound so refreshLabels can
								// show them without waiting for the server.
								if (2 == type) {
									AppConfig.getInstance().setQqUid(openId);
									AppConfig.getInstance().setQqNickname(nickName);
								} else if (3 == type) {
									AppConfig.getInstance().setSinaUid(Long.valueOf(openId));
									AppConfig.getInstance().setSinaNickname(nickName);
								} else if (5 == type) {
									AppConfig.getInstance().setWeixinUid(openId);
									AppConfig.getInstance().setWeixinNickname(nickName);
								} else if (1 == type) {
									// The stored password is the hashed value passed in from
									// onActivityResult.
									AppConfig.getInstance().setPhone(openId);
									AppConfig.getInstance().setPassword(password);
								}

								showToast("绑定成功");
								refreshLabels();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					showToast("绑定失败");
				}
				// Dismisses the dialog after success, prompt or failure alike, unless the activity
				// is finishing.
				if (!AccountActivity.this.isFinishing() && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
		bindTask.start();
	}
}
