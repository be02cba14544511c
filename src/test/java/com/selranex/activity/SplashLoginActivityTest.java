package com.selranex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.task.ApiUrls;
import com.selranex.util.ChannelUtil;
import com.valrorel.FlowActivity;
import com.valrorel.activity.SplashLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The sign-in screen that nothing in the program starts, opened by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplashLoginActivityTest {

	@Test
	public void weixinLoginSignsInAndOpensTheMainScreen() throws Exception {
		// as DogApp.onCreate starts: the application context, then the channel check
		DogApp.appContext = RuntimeEnvironment.getApplication();
		assertTrue(ChannelUtil.isAllowed(DogApp.appContext));
		StubServer server = StubServer.start();
		ApiUrls.setHost(server.host());
		ActivityController<SplashLoginActivity> controller = Robolectric.buildActivity(SplashLoginActivity.class,
				new Intent(DogApp.appContext, SplashLoginActivity.class)).setup();
		SplashLoginActivity login = controller.get();

		// WeChat grants the login and brings its code back to the screen, which signs in with the openid.
		login.findViewById(R.id.container_weixin_login).performClick();
		controller.newIntent(shadowOf(login).getNextStartedActivity());
		long end = System.currentTimeMillis() + 15000;
		while (!login.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(login.isFinishing());
		assertEquals(FlowActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		String openId = server.posted("/sns/oauth2/access_token").get(0).getString("openid");
		JSONObject registered = server.posted("/trafficradio/speedCamera/registerAndLogin.action").get(0);
		assertEquals("5", registered.getString("socialType"));
		assertEquals(openId, registered.getString("socialUid"));
		assertEquals(AppConfig.getInstance().getWeixinNickname(), registered.getString("socialNickName"));
		assertEquals(openId, AppConfig.getInstance().getWeixinUid());
		assertFalse(AppConfig.getInstance().isGuestMode());
		server.stop();
	}
}
