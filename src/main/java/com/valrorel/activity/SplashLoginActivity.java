/*
 * Landing screen that offers WeChat, Weibo, QQ and phone login, registration and a guest entry,
 * and every successful path ends by starting FlowActivity and finishing this screen. Social logins
 * arrive through the LoginCallback methods, and phone credentials arrive through onActivityResult
 * from PhoneActivity. Both lead into login(), which runs one registerAndLogin task at a time. The
 * task's JSON reply is copied into the AppConfig singleton before navigation, so FlowActivity sees
 * the new account state. The handler posts callback work, and progressDialog8 is shared by the
 * guest path and the login task.
 */
package com.valrorel.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;
import com.selranex.activity.PhoneActivity;
import com.selranex.activity.SocialOAuthActivity;
import com.selranex.session.ServerTaskManager;
import com.selranex.util.FormatUtils;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.FlowActivity;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面
 * 
 */
public class SplashLoginActivity extends SocialOAuthActivity implements View.OnClickListener,SocialOAuthActivity.LoginCallback{
	/**
	 * Used as the log tag for the warnings and errors this screen writes.
	 */
	public static final String CLASS_NAME = SplashLoginActivity.class.getName();
	/**
	 * Created while the activity is constructed, so it is bound to the main looper and the
	 * runnables it runs execute on the UI thread.
	 */
	Handler handler = new Handler();
	ProgressDialog progressDialog8 = null;// 登录提示框
	/**
	 * Holds the most recently started login task; login() checks it so that a second request while
	 * one is active is only logged.
	 */
	BaseApiTask loginTask = null;// 注册登录任务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_splash_login);
		initViews();
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Built once here and reused for both the guest wait and login; onDestroy dismisses it, so
		// initViews must have run before the activity is destroyed.
		progressDialog8 = new ProgressDialog(this);
		progressDialog8.setMessage("正在登录…");
		// Registers this activity so that the base class delivers onQQLogin, onWeiboLogin,
		// onWeixinLogin and onError2 here.
		setLoginCallback(this);
		
		findViewById(R.id.container_weixin_login).setOnClickListener(this);
		findViewById(R.id.container_sina_login).setOnClickListener(this);
		findViewById(R.id.container_qq_login).setOnClickListener(this);
		findViewById(R.id.container_phone_login).setOnClickListener(this);
		findViewById(R.id.container_register).setOnClickListener(this);
		findViewById(R.id.txt_tryout).setOnClickListener(this);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PhoneActivity may return without an Intent, for example when cancelled; without this
		// check the extras reads below would throw.
		if (data == null) {
			return;
		}
		// Code 101 matches the phone-login launch in onClick, and the returned password is hashed
		// with FormatUtils.md5 before being sent as loginType 1.
		if(requestCode == 101){ //手机登录
			if (resultCode == RESULT_OK) {
				String phoneNum = data.getStringExtra("phoneNum");
				String password = data.getStringExtra("password");
				password = FormatUtils.md5(password);// MD5处理
				login(1, phoneNum, password, null);
			}
		}else if(requestCode == 103){//注册
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(this,FlowActivity.class));
				finish();
			}
		}
	}

	@Override
	public void onQQLogin(final String platform, final long expireTime, final String token, final String openid) {
		AppConfig.getInstance().setQqUid(token);
		AppConfig.getInstance().setQqName(openid);
		// The login call is posted to the handler so the task is started from the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				login(2, token, null, openid);
			}
		});
	}

	@Override
	public void onWeiboLogin(final String platform, final long expireTime, final long uid,final String token) {
		AppConfig.getInstance().setWeiboUid(uid);
		AppConfig.getInstance().setWeiboName(token);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Weibo's numeric uid is sent as a string account for loginType 3.
				login(3, String.valueOf(uid), null, token);
			}
		});
	}

	@Override
	public void onWeixinLogin(String platform, final long expireTime, final String openid, final String token) {
		AppConfig.getInstance().setWeixinUid(openid);
		AppConfig.getInstance().setWeixinName(token);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// WeChat uses loginType 5, the same value that SocialType 5 has when the reply is
				// parsed.
				login(5, openid, null, token);
			}
		});
	}

	@Override
	public void onError2(String msg) {
		Logger.error(CLASS_NAME, msg);
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the activity if it is still
		// showing.
		progressDialog8.dismiss();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back on this screen also shuts down the app through DogApp, rather than only closing
		// this activity.
		DogApp.shutdown();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.container_weixin_login: //微信登录
			// Every network-based option checks connectivity first and stops with a toast; the
			// guest entry below has no such check.
			if (!DeviceUtils.isNetworkAvailable(false)) {
				showShortToast("网络错误");
				return;
			}
			loginWeixin();
			AnalyticsTracker.trackUiAction("点击微信登录",DeviceUtils.getNetworkTypeName());
			break;
		case R.id.container_sina_login: //新浪微博登录
			if (!DeviceUtils.isNetworkAvailable(false)) {
				showShortToast("网络错误");
				return;
			}
			loginWeibo(this);
			AnalyticsTracker.trackUiAction("111",DeviceUtils.getNetworkTypeName());
			break;
		case R.id.container_qq_login: //QQ登录
			if (!DeviceUtils.isNetworkAvailable(false)) {
				showShortToast("网络错误");
				return;
			}
			loginQQ();
			AnalyticsTracker.trackUiAction("110",DeviceUtils.getNetworkTypeName());
			break;
		case R.id.container_phone_login : //手机登录
			if (!DeviceUtils.isNetworkAvailable(false)) {
				showShortToast("网络错误");
				return;
			}
			Intent intent1 = new Intent(this,PhoneActivity.class);
			// The request code is also passed as an extra, so PhoneActivity can tell phone login
			// (101) from registration (103).
			intent1.putExtra("requestCode", 101);
			startActivityForResult(intent1, 101);
			AnalyticsTracker.trackUiAction("112",DeviceUtils.getNetworkTypeName());
			break;
		case R.id.container_register: //注册
			if(!DeviceUtils.isNetworkAvailable(false)){
				showShortToast("网络错误");
				return;
			}
			Intent intent = new Intent(this,PhoneActivity.class);
			intent.putExtra("requestCode", 103);
			startActivityForResult(intent,103);
			AnalyticsTracker.trackUiAction("113",DeviceUtils.getNetworkTypeName());
			break;
		case R.id.txt_tryout : //先体验一下
			// Guest entry shows the dialog, then after 100 ms opens FlowActivity and finishes
			// without touching AppConfig; onDestroy dismisses the dialog.
			progressDialog8.setMessage("请稍后…");
			progressDialog8.show();
			AnalyticsTracker.trackUiAction("114",DeviceUtils.getNetworkTypeName());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(SplashLoginActivity.this,FlowActivity.class));
					finish();
				}
			}, 100);
			break;
		}
	}
	
	/**
	 * loginType selects the account kind: 1 is phone (account plus md5 password), 2 is QQ, 3 is
	 * Weibo and 5 is WeChat (account plus the token in pwdOrToken).
	 */
	private void login(final int loginType,final String account,final String password,String pwdOrToken){
		if (BaseApiTask.isTaskActive(loginTask)) {
			Logger.warn(CLASS_NAME, "loginTask is already running");
		} else {
			loginTask = ApiUrls.getInstance().registerAndLogin(loginType,account, password, pwdOrToken);
			loginTask.execute2(new TaskListener() {
				
				@Override
				public void onTaskResult(BaseTask task, TaskResult taskResult) {
					boolean isLogin = false;
					// Anything other than an OK status with a JSONObject payload is reported as a
					// failed login.
					if (taskResult.status == TaskResultStatus.OK && taskResult.data instanceof JSONObject) {
						try {
							JSONObject obj = (JSONObject) taskResult.data;
							// SocialInfo lists the account's bound logins, and each entry is
							// routed by SocialType to that platform's AppConfig fields. Missing
							// keys default to 0 or null, so an entry without SocialType matches no
							// branch.
							if(obj.has("SocialInfo")){
								JSONArray socialData = obj.getJSONArray("SocialInfo");  // 每项含 SocialType、SocialUid、NickName
								int socialType;
								String socialUid;
								String nickName;
								for(int i=0;i<socialData.length();i++){
									JSONObject socialObj = socialData.getJSONObject(i);
									socialType = socialObj.has("SocialType")?socialObj.getInt("SocialType"):0;
									socialUid = socialObj.has("SocialUid")?socialObj.getString("SocialUid"):null;
									nickName = socialObj.has("NickName")?socialObj.getString("NickName"):null;
									if(socialType == 1){
										AppConfig.getInstance().setPhoneNumber(socialUid);
									}else if(2 == socialType){
										AppConfig.getInstance().setQqName(nickName);
										AppConfig.getInstance().setQqUid(socialUid);
									}else if(3 == socialType){
										AppConfig.getInstance().setWeiboName(nickName);
										try {
											// Weibo uids are stored as a long, so a non-numeric
											// SocialUid is only logged and the stored uid is left
											// unchanged.
											AppConfig.getInstance().setWeiboUid(Long.valueOf(socialUid));
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}else if(5 == socialType){
										AppConfig.getInstance().setWeixinName(nickName);
										AppConfig.getInstance().setWeixinUid(socialUid);
									}
								}
							}
							
							// A SysID is what marks success: it is saved, monitor data is fetched,
							// guest mode is cleared and FlowActivity is flagged to refresh.
							// Without a SysID, isLogin stays false and this screen remains.
							if (obj.has("SysID")) {
								String sysId = obj.getString("SysID");
								AppConfig.getInstance().setSysId(sysId);
								
								// 取回监控信息
								ServerTaskManager.getInstance().fetchMonitorData();
								
								FlowActivity.needsRefresh = true;
								AppConfig.getInstance().setGuestMode(false);
								isLogin = true;
								showShortToast("登录成功");
								// For phone logins, the account and the already hashed password
								// are also written to AppConfig.
								if(loginType == 1){
									AppConfig.getInstance().setPhoneNumber(account);
									AppConfig.getInstance().setPassword(password);
								}
							}
							
							// A server Prompt is shown whether or not the login succeeded.
							if(obj.has("Prompt")){
								String message = obj.getString("Prompt");
								showShortToast(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showShortToast("登录失败");
						}
					} else {
						showShortToast("登录失败");
					}
					// The dialog is dismissed only while the activity is still alive and the
					// dialog is showing.
					if(!isFinishing()&&progressDialog8.isShowing()){
						progressDialog8.dismiss();
					}
					
					// Navigation comes after the dismiss, so the dialog is not left attached to a
					// finishing activity.
					if(isLogin){
						startActivity(new Intent(SplashLoginActivity.this,FlowActivity.class));
						finish();
					}
				}

				@Override
				public void onTaskFinished(BaseTask task) {
					if(!isFinishing()){
						progressDialog8.show();
					}
				}
			});
		}
	}
}
