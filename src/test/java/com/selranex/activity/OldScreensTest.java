package com.selranex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selranex.DogApp;
import com.selranex.HomeActivity;
import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.cache.DatabaseManager;
import com.selranex.task.ApiUrls;
import com.selranex.util.ChannelUtil;
import com.valrorel.activity.VipBrowserActivity;
import com.valrorel.live.Act_Live;
import com.valrorel.live.KaolaLiveService;
import com.valrorel.live.LiveConfig;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** The old screens that nothing in the program starts, each opened by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OldScreensTest {

	@Before
	public void appContext() {
		// as DogApp.onCreate starts: the application context, then the channel check
		DogApp.appContext = RuntimeEnvironment.getApplication();
		assertTrue(ChannelUtil.isAllowed(DogApp.appContext));
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.header_title)).getText().toString();
	}

	@Test
	public void helpPageShowsItsTopicsAndOpensUsageAndQuestionPages() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertTrue(title(help).startsWith(help.getString(R.string.menu_help_name)));
		assertEquals(View.GONE, help.findViewById(R.id.header_progress).getVisibility());

		help.findViewById(R.id.item_help_first).performClick();
		Intent usage = shadowOf(help).getNextStartedActivity();
		assertEquals(UsageActivity.class.getName(), usage.getComponent().getClassName());
		UsageActivity usagePage = Robolectric.buildActivity(UsageActivity.class, usage).setup().get();
		assertEquals(usagePage.getString(R.string.menu_usage_name), title(usagePage));

		help.findViewById(R.id.item_help_second).performClick();
		Intent question = shadowOf(help).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), question.getComponent().getClassName());
		QuestionActivity questionPage = Robolectric.buildActivity(QuestionActivity.class, question).setup().get();
		assertEquals(questionPage.getString(R.string.menu_question_name), title(questionPage));

		// tapping a header page's title closes it
		questionPage.findViewById(R.id.header_title).performClick();
		assertTrue(questionPage.isFinishing());

		assertNotNull(Robolectric.buildActivity(ReplyPostActivity.class).setup().get());
	}

	@Test
	public void userPageShowsTheAccountsPointsAndAvatar() throws Exception {
		// as DogApp.onCreate sets it up
		DogApp.initImageLoader(DogApp.appContext);
		File picture = new File(DogApp.appContext.getCacheDir(), "avatar.png");
		ImageIO.write(new BufferedImage(10, 7, BufferedImage.TYPE_INT_RGB), "png", picture);
		AppConfig.getInstance().setAvatarUrl("file://" + picture.getAbsolutePath());
		AppConfig.getInstance().setScore(120);
		ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class,
				new Intent(DogApp.appContext, UserActivity.class)).setup();
		UserActivity user = controller.get();
		assertEquals(user.getString(R.string.menu_user_name), title(user));
		TextView items = (TextView) user.findViewById(R.id.user_stick_name);
		TextView points = (TextView) user.findViewById(R.id.user_points_name);
		// nothing collects stickers, so none are counted
		assertEquals(user.getString(R.string.user_stick) + "(0)", items.getText().toString());
		assertEquals(user.getString(R.string.user_points) + "120", points.getText().toString());
		// no WeChat account bound: no WeChat share entry
		assertEquals(View.GONE, user.findViewById(R.id.user_share_wechat_name).getVisibility());

		// points changed elsewhere show on return
		AppConfig.getInstance().setScore(95);
		controller.pause().resume();
		assertEquals(user.getString(R.string.user_points) + "95", points.getText().toString());

		ImageView avatar = (ImageView) user.findViewById(R.id.user_avatar);
		long end = System.currentTimeMillis() + 15000;
		while (((BitmapDrawable) avatar.getDrawable()).getBitmap() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(10, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
		assertEquals(7, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight());

		// the avatar opens the account screen
		avatar.performClick();
		assertEquals(AccountActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void vipPageLoadsItsUrlWithThePlayerObject() throws Exception {
		StubServer server = StubServer.start();
		String url = "http://" + server.host() + "/vip/index.html";
		VipBrowserActivity vip = Robolectric.buildActivity(VipBrowserActivity.class,
				new Intent(DogApp.appContext, VipBrowserActivity.class).putExtra("url", url)).setup().get();
		WebView page = (WebView) vip.findViewById(R.id.brower_webview);
		ShadowWebView shadow = shadowOf(page);
		assertEquals(url, shadow.getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
		// the page's "player" object closes the screen
		VipBrowserActivity.JavaScripdtObject player = (VipBrowserActivity.JavaScripdtObject) shadow.getJavascriptInterface("player");
		player.close();
		assertTrue(vip.isFinishing());
		server.stop();
	}

	@Test
	public void livePageBindsTheLiveServiceAndRecommendPageListsTheServersApps() throws Exception {
		StubServer server = StubServer.start();
		ApiUrls.setHost(server.host());
		// the phone hands the page the binder of the declared service
		KaolaLiveService service = Robolectric.buildService(KaolaLiveService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), KaolaLiveService.class), service.onBind(null));
		Act_Live live = Robolectric.buildActivity(Act_Live.class).setup().get();
		assertEquals(LiveConfig.productId, ((EditText) live.findViewById(R.id.editText1)).getText().toString());
		assertEquals(View.VISIBLE, live.findViewById(R.id.button1).getVisibility());
		assertEquals(View.VISIBLE, live.findViewById(R.id.button2).getVisibility());
		assertEquals(View.VISIBLE, live.findViewById(R.id.Button01).getVisibility());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		live.finish();

		// as DogApp.onCreate sets it up
		DogApp.initImageLoader(DogApp.appContext);
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		assertEquals(recommend.getString(R.string.recommend), title(recommend));
		assertEquals(View.GONE, recommend.findViewById(R.id.container_title_btn).getVisibility());
		// The guide page's jQuery is answered from the packed assets.
		WebView guide = (WebView) recommend.findViewById(R.id.webview_promotions);
		android.webkit.WebResourceResponse jquery = shadowOf(guide).getWebViewClient().shouldInterceptRequest(guide, "http://example.com/edog_jquery.js");
		assertTrue(new String(jquery.getData().readAllBytes(), "UTF-8").startsWith("/*! jQuery v2.0.3"));
		ListView apps = (ListView) recommend.findViewById(R.id.rmlistView);
		long end = System.currentTimeMillis() + 15000;
		while (apps.getAdapter() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(2, apps.getAdapter().getCount());
		View first = apps.getAdapter().getView(0, null, apps);
		assertEquals("路况助手", ((TextView) first.findViewById(R.id.appname)).getText().toString());
		first.performClick();
		Intent page = shadowOf(recommend).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").contains("/apps/traffic.html"));
		server.stop();
	}

	@Test
	public void oldMainScreenShowsTheLocationFedInAndAddsACameraThere() throws Exception {
		StubServer server = StubServer.start();
		ApiUrls.setHost(server.host());
		// as DogApp.onCreate sets it
		DogApp.notificationManager = (NotificationManager) DogApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		assertEquals(home.getString(R.string.gps_ready), ((TextView) home.findViewById(R.id.titleText)).getText().toString());
		assertEquals(home.getString(R.string.gps_weak_signal_tip), ((TextView) home.findViewById(R.id.subtitleText)).getText().toString());

		LocationManager locationManager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setSpeed(20f);
		fix.setBearing(90f);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager).simulateLocation(fix);
		shadowOf(locationManager).simulateGnssStatus(new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 40f, 30f, 90f, true, true, true, false, 0f, false, 0f).build());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("72", ((TextView) home.findViewById(R.id.speedText)).getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.statusText).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.panelView).getVisibility());

		// "报点" stores a camera at the fix and sends it to the server
		home.findViewById(R.id.reportButton).performClick();
		List<JSONObject> added = server.posted("/trafficradio/speedCamera/userAddCamera.action");
		await(added);
		assertEquals(1, added.size());
		assertEquals(39.9, added.get(0).getDoubleValue("carLat"), 1e-6);
		assertEquals(1, DatabaseManager.getAddedDogDatabase().getAllDogs().size());
		// a second one at the same place is refused
		home.findViewById(R.id.reportButton).performClick();
		assertEquals(1, DatabaseManager.getAddedDogDatabase().getAllDogs().size());

		// leaving the screen shuts the e-dog down, players and databases included
		controller.pause().stop().destroy();
		server.stop();
	}

	private static void await(List<JSONObject> posted) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (posted.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
