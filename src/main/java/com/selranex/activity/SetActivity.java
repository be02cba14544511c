/*
 * Runs the settings screen: each entry is tied to the shared onClick, which starts the matching
 * page or action by view id. The trip list, account, preferences and violation entries send a
 * logged-out user to the account page instead. onResume writes the bound user name into the
 * account entry and pairs the analytics page start with the page end in onPause. Some entries are
 * shown or hidden from AppConfig flags and from the device checks done in initViews. The exit
 * entry offers quitting, minimizing with a background notification, or cancelling.
 */
package com.selranex.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.activity.klp.KlpCenterActivity;
import com.selranex.activity.klp.KlpChoiceActivity;
import com.selranex.account.DeviceUtils;
import com.selranex.util.KlpPrefs;
import com.selranex.util.UrlBuilder;
import com.valrorel.FlowActivity;
import com.valrorel.activity.FeedBackActivity;
import com.valrorel.activity.OfflineEdogActivity;
import com.valrorel.data.AccountHelper;
import com.valrorel.util.DeviceUtil;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.analytics.AnalyticsTracker;
import com.umeng.analytics.MobclickAgent;

public class SetActivity extends HeaderActivity implements View.OnClickListener {

	private TextView accountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_set);
		// Counts each opening of this screen as an analytics event on the application context.
		MobclickAgent.onEvent(DogApp.appContext, "ctrViolationSet_Click");
		initHeader();
		initViews();
	}

	@Override
	protected void initViews() {
		super.initViews();

		showProgressText(R.string.setting);

		setTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetActivity.this.finish();
			}
		});

		findViewById(R.id.txt_prefer_set).setOnClickListener(this);
		findViewById(R.id.txt_my_route).setOnClickListener(this);

		accountText = (TextView) findViewById(R.id.txt_account_binding);
		accountText.setOnClickListener(this);
		findViewById(R.id.txt_driving).setOnClickListener(this);
		findViewById(R.id.txt_funciton_help).setOnClickListener(this);
		findViewById(R.id.txt_feedback).setOnClickListener(this);
		findViewById(R.id.txt_about).setOnClickListener(this);
		findViewById(R.id.klp_textView).setOnClickListener(this);
		// A switch value of 0 hides the entry; the click listener above stays attached but cannot
		// be reached while the entry is hidden.
		if (0 == AppConfig.getInstance().getKlpSwitch()) {
			findViewById(R.id.klp_textView).setVisibility(View.GONE);
		}
		// 线下狗设置
		findViewById(R.id.txt_offline_dog_set).setOnClickListener(this);

		TextView netPackage = (TextView) findViewById(R.id.txt_net_package);
		netPackage.setOnClickListener(this);
		if (AppConfig.getInstance().isNetPackageEnabled()) {
			netPackage.setVisibility(View.VISIBLE);
		} else {
			netPackage.setVisibility(View.GONE);
		}

		// Always shown, regardless of the layout's default.
		findViewById(R.id.txt_violation).setVisibility(View.VISIBLE);
		findViewById(R.id.txt_violation).setOnClickListener(this);
		findViewById(R.id.txt_general).setOnClickListener(this);
		// The exit entry is offered only when DeviceUtil.hasSmartBar is true and the API level is
		// at least 16; otherwise it is hidden and gets no listener.
		if (DeviceUtil.hasSmartBar() && (Build.VERSION.SDK_INT >= 16)) {
			findViewById(R.id.set_exit).setOnClickListener(this);
			findViewById(R.id.set_exit).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.set_exit).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SetActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		final String userName = AppConfig.getInstance().getUserName();
		// With an empty name the entry keeps its layout text; a name is put into the
		// setting_user_center format string.
		if (!TextUtils.isEmpty(userName)) {
			final String bindText = String.format(getString(R.string.setting_user_center), userName);
			accountText.setText(bindText);
		}
		MobclickAgent.onPageStart("SetActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_about:
			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			AnalyticsTracker.trackEvent(this, "7");
			break;
		case R.id.txt_general:
			startActivity(new Intent(this, GeneralActivity.class));
			break;
		case R.id.txt_my_route:
			if (AccountHelper.isLoggedIn()) {
				Intent route = new Intent(this, RouteActivity.class);
				startActivity(route);
			} else {
				AccountHelper.openAccountPage(this);
			}
			break;
		case R.id.txt_account_binding:
			if (AccountHelper.isLoggedIn()) {
				Intent account = new Intent(this, AccountActivity.class);
				startActivity(account);
				AnalyticsTracker.trackEvent(this, "120");
			} else {
				AccountHelper.openAccountPage(this);
			}
			break;
		case R.id.txt_driving:
			// Sends a broadcast for the driving simulation and closes settings, so whatever
			// receives it takes over from the screen below.
			sendBroadcast(new Intent("driving_simulation"));
			AnalyticsTracker.trackEvent(this, "71");
			finish();
			break;
		case R.id.txt_funciton_help:
			final String functionUrl = UrlBuilder.buildUrlWithParams(
					"http://audio.example/1/1/1/app/help.html", null);
			Intent function = new Intent(this, BrowserActivity.class);
			function.putExtra("url", functionUrl);
			startActivity(function);
			AnalyticsTracker.trackEvent(this, "6");
			break;
		case R.id.txt_feedback:
			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
			// 反馈的进入动画
			overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);

			AnalyticsTracker.trackEvent(this, "10");
			break;
		case R.id.txt_prefer_set:
			if (AccountHelper.isLoggedIn()) {
				Intent prefer = new Intent(this, PreferActivity.class);
				startActivity(prefer);
			} else {
				AccountHelper.openAccountPage(this);
			}
			break;
		case R.id.txt_violation:// 违章
			if (AccountHelper.isLoggedIn()) {
				final String violationUrl = UrlBuilder.buildUrlWithParams(DogApp.trafficViolationUrl, null);
				Intent violation = new Intent(this, BrowserActivity.class);
				violation.putExtra("url", violationUrl);
				startActivity(violation);
				AnalyticsTracker.trackEvent(this, "83");

				MobclickAgent.onEvent(DogApp.appContext, "ctrViolationSet_ViolationClick");
			} else {
				AccountHelper.openAccountPage(this);
			}
			break;
		case R.id.klp_textView:
			// DeviceUtils.isNetworkAvailable(true) gates the page; the entry click is tracked
			// whether or not the page opens.
			if (DeviceUtils.isNetworkAvailable(true)) {
				openKlpActivity();
			}
			SdAnalyticHelper.trackKaolaEntryClick();
			break;
		case R.id.txt_offline_dog_set: // 线下狗设置
			SdAnalyticHelper.trackEnterOfflineDownload("设置");
			Intent offlineDogSet = new Intent(this, OfflineEdogActivity.class);
			startActivity(offlineDogSet);
			overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
			break;
		case R.id.txt_net_package: // 网络流量包
			final String fluxUrl = UrlBuilder.buildUrlWithParams("http://flow.example/FLOW_ORDER/roadFlowOrderStatus", null);
			Intent netPackage = new Intent(this, BrowserActivity.class);
			netPackage.putExtra("url", fluxUrl);
			// The extra header flag is passed to BrowserActivity only for this page.
			netPackage.putExtra("header", true);
			startActivity(netPackage);
			break;
		case R.id.set_exit:
			showExitDialog();
			break;

		default:
			break;
		}
	}

	private void openKlpActivity() {
		// 有账户id就进入中间页，没有就进入选择页
		String klpId = KlpPrefs.getKlpId(this);
		// An empty or missing stored id picks KlpChoiceActivity; any other value picks
		// KlpCenterActivity.
		Class<?> clazz = TextUtils.isEmpty(klpId) ? KlpChoiceActivity.class : KlpCenterActivity.class;
		Intent klp = new Intent(this, clazz);
		startActivity(klp);
	}

	private void showExitDialog() {
		String appName = this.getResources().getString(R.string.app_name);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认退出 " + appName + " ?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SdAnalyticHelper.trackExit("退出");
				SetActivity.this.finish();
				// Quitting finishes this screen and also the activity held in
				// FlowActivity.instance.
				FlowActivity.instance.finish();
			}
		});
		builder.setNeutralButton("最小化", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				// 使应用到后台去，而不是真的退出应用程序
				SetActivity.this.moveTaskToBack(true);

				// 发出notification
				final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				// 创建一个notification
				String title = getString(R.string.app_name);
				CharSequence exitMessage = "电子狗正在后台为您服务！";
				// The notification is built with the legacy constructor and setLatestEventInfo,
				// and FLAG_AUTO_CANCEL removes it once it is tapped.
				final Notification notification = new Notification(R.drawable.icon, exitMessage,
						System.currentTimeMillis());
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				final Intent intnet = new Intent(SetActivity.this, FlowActivity.class);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
				// its extras; FLAG_ONE_SHOT lets it be sent only once.
				final PendingIntent piMainPage = PendingIntent.getActivity(SetActivity.this, 0, intnet,
						PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(DogApp.appContext, title, "电子狗正在后台为您服务！", piMainPage);

				// Posting under the fixed routeNotificationId replaces any earlier notification
				// with that id instead of stacking a new one.
				nm.notify(DogApp.routeNotificationId, notification);
				AnalyticsTracker.trackEvent(SetActivity.this, "41");
				SdAnalyticHelper.trackExit("最小化");
			}
		});
		// A null listener lets Cancel simply close the dialog.
		builder.setNegativeButton("取消", null);
		builder.show();
	}
}
