/*
 * Walks a user through a phone-number flow inside one activity: entering a number, receiving and
 * verifying an SMS code, and choosing a password, or instead a direct phone login form. Each step
 * is a layout inflated into one container by showProgressText, which slides the previous step out
 * and records the new one in currentView. Server calls go through BaseApiTask instances held in
 * fields, and their listeners move to the next step based on the returned StatusCode. The number
 * and password reach the caller through setResult, after a server call for registration and
 * password change.
 */
package com.selranex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.session.ServerTaskManager;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.util.FormatUtils;
import com.galradex.analytics.AnalyticsTracker;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneActivity extends BaseActivity {

	public static String CLASS_NAME = PhoneActivity.class.getName();

	/**
	 * Parent of every step view; it is looked up in initAnimations, so showProgressText cannot run
	 * before that.
	 */
	private ViewGroup container;

	/**
	 * Built once and reused on every step change: animIn slides the new step in from the right,
	 * animOut slides the old one out to the left.
	 */
	private AnimationSet animIn;
	private AnimationSet animOut;

	/**
	 * Step view now on screen; steps 2 and 3 animate and remove it, so they rely on an earlier
	 * step having set it.
	 */
	private View currentView = null;
	/**
	 * Non-null only while step 2 is shown; the countdown methods read and rewire it.
	 */
	private Button resendButton = null;
	
	/**
	 * Number accepted by the server checks, later used by the resend, verify, register and
	 * change-password calls; it is set in server callbacks and in the forgot-password handler.
	 */
	private String phoneNum = null;
	/**
	 * Set only once step 3 passes its length check; the register and change-password result
	 * handlers put it in the result intent.
	 */
	private String password = null;

	/**
	 * One dialog shared by all five server calls.
	 */
	private ProgressDialog progressDialog5 = null;

	/**
	 * Each task field also works as a guard: a new request of that kind starts only when
	 * isTaskActive reports the previous one as not active.
	 */
	private BaseApiTask checkPhoneTask = null;
	private BaseApiTask sendCodeTask = null;
	private BaseApiTask verifyCodeTask = null;
	private BaseApiTask registerTask = null;
	private BaseApiTask changePasswordTask = null;

	/* 请求码，决定是登录、绑定还是注册 */
	private int requestCode = 0;

	/**
	 * Created in onCreate; the countdown uses it to move label updates off the Timer thread.
	 */
	private Handler handler = null;

	/* 从登录界面进入，要找回密码的模式 */
	public boolean isResetMode = false;
	/**
	 * Null whenever no countdown is running; countDown holds the seconds left.
	 */
	public Timer countDownTimer = null;
	public int countDown = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/**
		 * 获得requestCode，电话号码注册requestCode=103，手机号绑定requestCode =102，手机号登录requestCode= 101。
		 * 然后根据requestCode的值来设置title标题。
		 */
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_phone_register);
		// A missing extra falls back to 103, so a launch without it gets the registration flow.
		requestCode = getIntent().getIntExtra("requestCode", 103);
		handler = new Handler();
		setupViews();
		// Also builds the first step, so it must follow setContentView, which provides the
		// container.
		initAnimations();
	}

	public void setupViews() {
		// Any other requestCode leaves the title that the layout defines.
		if (requestCode == 101) {
			setHeaderTitle("手机号登录");
		} else if (requestCode == 102) {
			setHeaderTitle("手机号绑定");
		} else if (requestCode == 103) {
			setHeaderTitle(R.string.phone_register);
		}
		View titleView = findViewById(R.id.header_title_img);
		// Tapping the header image closes the activity with a slide-back transition and sets no
		// result.
		titleView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
	}

	private void setHeaderTitle(String title) {
		((TextView) this.findViewById(R.id.header_title_text)).setText(title);
	}

	private void setHeaderTitle(int id) {
		((TextView) this.findViewById(R.id.header_title_text)).setText(id);
	}

	protected void initAnimations() {
		container = (ViewGroup) this.findViewById(R.id.splash_main);

		animIn = new AnimationSet(true);
		/* 入场效果，从右侧滑入 */
		Animation animRight = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_right);
		animIn.addAnimation(animRight);

		animOut = new AnimationSet(true);
		/* 退场效果，从右到左 */
		Animation animLeft = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_left);
		animOut.addAnimation(animLeft);
		progressDialog5 = new ProgressDialog(this);
		progressDialog5.setMessage("请稍后…");

		// The login form for 101, the phone-number entry step for every other request code.
		if (requestCode == 101) {
			showProgressText(5);
		} else {
			showProgressText(1);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer first so it schedules no further ticks; while resendButton is still
		// set, this also re-enables it.
		stopCountDown();
		currentView = null;
		resendButton = null;
		checkPhoneTask = null;
		sendCodeTask = null;
		verifyCodeTask = null;
		registerTask = null;
		changePasswordTask = null;
		super.onDestroy();
	}

	/**
	 * Each index has its own block and other values do nothing; 1 and 5 are entry screens added
	 * without animation, while 2 and 3 replace currentView.
	 */
	public void showProgressText(int index) {
		// 判断进度，index的值为1、2、3、5的时候，调用不同的界面
		if (index == 1) {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = mInflater.inflate(R.layout.phone_register_1, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(v, lp);
			v.setVisibility(View.VISIBLE);
			final EditText editPhone = (EditText) v
					.findViewById(R.id.edit_phone_num);
			View btnNext = v.findViewById(R.id.btn_next);
			btnNext.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String phoneNum = editPhone.getEditableText().toString();
					// Only the length is checked: a 10-character entry is rejected, while any 11
					// characters go on to the server check.
					if (phoneNum.length() != 11) {
						showShortToast("请输入11位数字");
						return;
					}
					AnalyticsTracker.trackEvent(PhoneActivity.this, "115");
					// The field phoneNum is set only when the server answers; this local shadows
					// it.
					checkPhone(phoneNum);
				}
			});
			currentView = v;
		}

		if (index == 2) {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = mInflater.inflate(R.layout.phone_register_2, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(v, lp);
			// Order: the old view animates out and is hidden, the new one animates in, then the
			// old one is removed from the container.
			currentView.startAnimation(animOut);
			currentView.setVisibility(View.GONE);
			v.startAnimation(animIn);
			v.setVisibility(View.VISIBLE);
			container.removeView(currentView);
			final EditText editValidate = (EditText) v
					.findViewById(R.id.edit_validate);
			View btnNext = v.findViewById(R.id.btn_next);
			btnNext.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String vCode = editValidate.getEditableText().toString();
					if (vCode == null || vCode.length() == 0) {
						showShortToast("请输入验证码");
						return;
					}
					AnalyticsTracker.trackEvent(PhoneActivity.this, "116");
					// Stopping first re-enables resend and shows 0 seconds, so the user can
					// request a new code if verification fails.
					stopCountDown();
					// Uses the field set by the earlier server callbacks, not anything typed on
					// this step.
					verifyCode(phoneNum, vCode);
				}
			});
			// Must be assigned before startCountDown, which dereferences it.
			resendButton = (Button) v.findViewById(R.id.btn_resend);
			startCountDown();
			currentView = v;
		}

		if (index == 3) {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = mInflater.inflate(R.layout.phone_register_3, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(v, lp);
			currentView.startAnimation(animOut);
			currentView.setVisibility(View.GONE);
			v.startAnimation(animIn);
			v.setVisibility(View.VISIBLE);
			// Once cleared, later stopCountDown calls, such as the one in onDestroy, no longer
			// touch the detached step-2 button.
			resendButton = null;
			container.removeView(currentView);

			final EditText editPassword = (EditText) v
					.findViewById(R.id.edit_password);
			View btnFinish = v.findViewById(R.id.btn_finish);
			btnFinish.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String psd = editPassword.getEditableText().toString();
					if (psd == null || psd.length() == 0) {
						showShortToast("请按要求输入密码");
						return;
					}

					// Lengths 6 through 10 are accepted: 5 characters are rejected, 10 accepted,
					// 11 rejected.
					if (psd.length() > 10 || psd.length() < 6) {
						showShortToast(getResources().getString(
								R.string.password_hint));
						return;
					}

					password = psd;

					// Reset mode changes the password on the server; binding (102) returns the
					// number and plain password straight to the caller; any other request code
					// registers.
					if (isResetMode) {
						changePassword(phoneNum, password);
					} else {
						if (requestCode == 102) {
							Intent intent = new Intent();
							intent.putExtra("phoneNum", phoneNum);
							intent.putExtra("password", password);
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							register(phoneNum, psd);
						}
					}
				}
			});
			currentView = v;
		}

		// No server call on this form: login just returns both values to the caller.
		if (index == 5) {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = mInflater.inflate(R.layout.phone_login, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(v, lp);

			final EditText editLoginPhoneNum = (EditText) v
					.findViewById(R.id.edit_login_phone_num);
			final EditText editLoginPhonePassword = (EditText) v
					.findViewById(R.id.edit_login_phone_password);

			// 忘记密码
			View editLoginForgetPassword = v
					.findViewById(R.id.forget_password);
			editLoginForgetPassword.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String phoneNumNow = editLoginPhoneNum.getEditableText()
							.toString();
					if (phoneNumNow == null || phoneNumNow.length() != 11) {
						showShortToast("请输入11为手机号码");
						return;
					}

					// Set before checkPhone so its callback treats an already registered number as
					// the one to recover.
					isResetMode = true;
					phoneNum = phoneNumNow;
					checkPhone(phoneNumNow);
				}
			});

			View btnLogin = v.findViewById(R.id.btn_login);
			btnLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String phoneNumNow = editLoginPhoneNum.getEditableText()
							.toString();
					if (phoneNumNow == null || phoneNumNow.length() != 11) {
						showShortToast("请输入11为手机号码");
						return;
					}

					String psd = editLoginPhonePassword.getEditableText()
							.toString();
					if (psd == null || psd.length() == 0) {
						showShortToast("请按要求输入密码");
						return;
					}

					Intent intent = new Intent();
					intent.putExtra("phoneNum", phoneNumNow);
					intent.putExtra("password", psd);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});

			currentView = v;
		}

	}

	private void checkPhone(final String phoneNum) {
		// A second tap while a check is still active is ignored.
		if (!BaseApiTask.isTaskActive(checkPhoneTask)) {
			this.checkPhoneTask = ApiUrls.getInstance().verifyPhoneNumber(
					phoneNum);
			this.checkPhoneTask.execute2(new TaskListener() {
				@Override
				public void onTaskFinished(BaseTask task) {
					// The dialog is shown here and dismissed in onTaskResult, which skips the
					// dismiss once the activity is finishing.
					progressDialog5.show();
				}

				@Override
				public void onTaskResult(BaseTask task, TaskResult result) {
					if (!PhoneActivity.this.isFinishing()
							&& progressDialog5.isShowing()) {
						progressDialog5.dismiss();
					}

					// A non-OK status, non-JSON data, a missing StatusCode or an unhandled code
					// ends with no message to the user.
					if (result.status == TaskResultStatus.OK) {
						if (result.data instanceof JSONObject) {
							JSONObject jsonObject = (JSONObject) result.data;
							try {
								if (jsonObject.has("StatusCode")) {
									int statusCode = jsonObject
											.getInt("StatusCode");
									if (statusCode == 0) {
										// 校验通过
										if (isResetMode) {
											// 这个号码没有被注册，无法找回密码
											PhoneActivity.this.phoneNum = phoneNum;
											showShortToast("该手机号没有被注册，不能找回密码");
										} else {
											PhoneActivity.this.phoneNum = phoneNum;
											// sendCode's success shows step 2 outside the reset mode
											sendCode(phoneNum, false);
										}
									} else if (statusCode == 1) {
										// 电话号码不合法
										showShortToast("手机号不合法，请重新输入");
									} else if (statusCode == 2) {
										// 已经注册了
										if (isResetMode) {
											// 这个号码现在可以去找回密码了
											PhoneActivity.this.phoneNum = phoneNum;
											// Step 2 is shown right away here because sendCode
											// does not open it while isResetMode is true.
											sendCode(phoneNum, false);
											showProgressText(2);
										} else {
											showShortToast("该手机号已被注册，请重新输入");
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						Log.i("PhoneActivity", "connect error");
					}
				}
			});
		}
	}

	/**
	 * isResend picks what success does: the first send opens step 2 (outside reset mode), a resend
	 * restarts the countdown on the current step.
	 */
	private void sendCode(final String phoneNum, final boolean isResend) {
		if (!BaseApiTask.isTaskActive(sendCodeTask)) {
			this.sendCodeTask = ApiUrls.getInstance().acquirePhoneCheckCode(
					phoneNum);
			// Same dialog handling as checkPhone.
			sendCodeTask.execute2(new TaskListener() {
				@Override
				public void onTaskFinished(BaseTask task) {
					progressDialog5.show();
				}

				@Override
				public void onTaskResult(BaseTask task, TaskResult result) {
					if (!PhoneActivity.this.isFinishing()
							&& progressDialog5.isShowing()) {
						progressDialog5.dismiss();
					}

					if (result.status == TaskResultStatus.OK) {
						if (result.data instanceof JSONObject) {
							try {
								JSONObject jsonObject = (JSONObject) result.data;
								if (jsonObject.has("StatusCode")) {
									int statusCode = jsonObject
											.getInt("StatusCode");
									if (statusCode == 0) {
										// Stored again so a resend or the later steps use the
										// number the code was sent to.
										PhoneActivity.this.phoneNum = phoneNum;
										if (!isResend) {
											if (!isResetMode) {
												showProgressText(2);
											}
										} else {
											startCountDown();
										}
									} else if (statusCode == 1) {
										// Any StatusCode other than 0 or 1 is ignored.
										showShortToast("短信接口故障，请稍后再试，或使用其他方式登录");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Success opens step 3; an expired or wrong code leaves the user on step 2, where resend was
	 * already re-enabled.
	 */
	private void verifyCode(final String mobile, final String vCode) {
		if (!BaseApiTask.isTaskActive(verifyCodeTask)) {
			this.verifyCodeTask = ApiUrls.getInstance().verifyPhoneCheckCode(
					mobile, vCode);
			verifyCodeTask.execute2(new TaskListener() {
				@Override
				public void onTaskFinished(BaseTask task) {
					progressDialog5.show();
				}

				@Override
				public void onTaskResult(BaseTask task, TaskResult result) {
					if (!PhoneActivity.this.isFinishing()
							&& progressDialog5.isShowing()) {
						progressDialog5.dismiss();
					}

					if (result.status == TaskResultStatus.OK) {
						if (result.data instanceof JSONObject) {
							try {
								JSONObject jsonObject = (JSONObject) result.data;
								if (jsonObject != null) {
									if (jsonObject.has("StatusCode")) {
										int statusCode = jsonObject
												.getInt("StatusCode");
										if (statusCode == 0) {
											// 校验码通过
											showProgressText(3);
										} else if (statusCode == 1) {
											// 校验码过期
											showShortToast("校验码时间已过期");
										} else if (statusCode == 2) {
											// 校验码输入错误
											showShortToast("校验码输入错误");
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	}

	private void register(final String phoneNum, final String psd) {
		if (!BaseApiTask.isTaskActive(registerTask)) {
			// Only the MD5 digest goes to the server; the plain password stays in the field and is
			// returned in the intent.
			String md5psd = FormatUtils.md5(psd);
			this.registerTask = ApiUrls.getInstance().registerByPhone(phoneNum,
					md5psd);
			// Unlike the check, send and verify calls, which pass the listener to execute2, this
			// sets the listener and then calls start.
			this.registerTask.setListener(new TaskListener() {
				@Override
				public void onTaskFinished(BaseTask task) {
					progressDialog5.show();
				}

				@Override
				public void onTaskResult(BaseTask task, TaskResult result) {
					if (!PhoneActivity.this.isFinishing()
							&& progressDialog5.isShowing()) {
						progressDialog5.dismiss();
					}

					if (result.status == TaskResultStatus.OK) {
						if (result.data instanceof JSONObject) {
							try {
								JSONObject jsonObject = (JSONObject) result.data;
								// Success is recognized by the presence of SysID rather than a
								// StatusCode; without it only an analytics event is recorded and
								// the user stays on step 3.
								if (jsonObject.has("SysID")) {
									String sysId = jsonObject.getString("SysID");
									/* 设置 sysId */
									AppConfig.getInstance().setSysId(sysId);
									ServerTaskManager.getInstance()
											.fetchMonitorData();

									AppConfig.getInstance().setPhoneNum(
											PhoneActivity.this.phoneNum);
									AppConfig.getInstance().setPassword(
											password);
									AnalyticsTracker.trackEvent(
											PhoneActivity.this, "118");
									showShortToast("注册成功");
									
									Intent intent = new Intent();
									intent.putExtra("phoneNum", PhoneActivity.this.phoneNum);
									intent.putExtra("password", password);
									setResult(Activity.RESULT_OK, intent);
									finish();
								} else {
									AnalyticsTracker.trackEvent(
											PhoneActivity.this, "119");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			registerTask.start();
		}
	}

	private void changePassword(final String phoneNum, final String psd) {
		if (!BaseApiTask.isTaskActive(changePasswordTask)) {
			// Same digest-then-send handling as register.
			String md5psd = FormatUtils.md5(psd);
			this.changePasswordTask = ApiUrls.getInstance()
					.updatePhonePassword(phoneNum, md5psd);
			this.changePasswordTask.setListener(new TaskListener() {
				@Override
				public void onTaskFinished(BaseTask task) {
					progressDialog5.show();
				}

				@Override
				public void onTaskResult(BaseTask task, TaskResult result) {
					if (!PhoneActivity.this.isFinishing()
							&& progressDialog5.isShowing()) {
						progressDialog5.dismiss();
					}

					// Any OK status counts as success; the response body is not inspected.
					if (result.status == TaskResultStatus.OK) {
						showShortToast("更改成功");
						
						Intent intent = new Intent();
						intent.putExtra("phoneNum", PhoneActivity.this.phoneNum);
						intent.putExtra("password", password);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						showShortToast("系统错误");
					}
				}
			});
			changePasswordTask.start();
		}
	}

	/**
	 * Disables resend for 60 seconds. The first tick comes after 1000 ms and drops countDown to
	 * 59, so the label reads 59 seconds; after the 60th tick it reads 0 and the countdown stops.
	 */
	public void startCountDown() {
		stopCountDown();
		// Removing the listener as well as disabling the button keeps a tap from resending during
		// the wait.
		resendButton.setOnClickListener(null);
		resendButton.setEnabled(false);
		countDown = 60;
		countDownTimer = new Timer();
		countDownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Clamped so a tick that runs after reaching 0 never makes it negative.
				if (countDown > 0) {
					countDown--;
				}
				// TimerTask runs on a background thread, so the view update is posted to the
				// handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						int second = countDown;
						resendButton.setText("重新发送" + "(" + second + "秒)");
						// Reaching 0 cancels the timer and re-enables resend through
						// stopCountDown.
						if (countDown <= 0) {
							stopCountDown();
						}
					}
				});
			}
		}, 1000, 1000);
	}

	/**
	 * Each part checks for null, so this can run with no timer or no step-2 button. It sets
	 * countDown to 0 even when stopped early, so the label always ends at 0 seconds.
	 */
	public void stopCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (resendButton != null) {
			resendButton.setEnabled(true);
			countDown = 0;
			int second = countDown;
			resendButton.setText("重新发送" + "(" + second + "秒)");
			resendButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the stored number and isResend true, so success restarts the countdown
					// instead of changing step.
					sendCode(phoneNum, true);
					AnalyticsTracker.trackEvent(PhoneActivity.this, "117");
				}
			});
		}
	}
}
