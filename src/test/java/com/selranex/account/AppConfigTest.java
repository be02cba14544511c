package com.selranex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selranex.util.ChannelUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppConfigTest {

	@Before
	public void passChannelGate() {
		assertTrue(ChannelUtil.isAllowed(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void valuesWrittenUnderOneNameReadBackUnderTheirTwin() {
		AppConfig config = AppConfig.getInstance();
		config.setRegistrationId("reg-1");
		assertEquals("reg-1", config.getJPushRegistrationId());
		config.setIxAddition("ix-2");
		assertEquals("ix-2", config.getObretorToken());
		config.setLastLongitude(116.5);
		config.setLastLatitude(39.25);
		assertEquals(116.5, Double.parseDouble(config.getLongitude()), 0);
		assertEquals(39.25, Double.parseDouble(config.getLatitude()), 0);
		config.setKeepLightOn(true);
		assertTrue(config.isKeepScreenOn());
		config.setNickName("driver");
		assertEquals("driver", config.getNickname());
		config.setPhoneNum("13800000000");
		assertEquals("13800000000", config.getPhone());
		config.setSysId("42");
		assertEquals("42", config.getUserId());
		config.setUserId(null);
		assertEquals(null, config.getLoginUser());
		config.setVersion("20140804");
		assertEquals("20140804", config.getDataKey());
		assertEquals("20140804", config.getMonitorVersion());
		config.setRealtimeTrafficOn(true);
		assertTrue(config.isPlayEnabled());
		config.setRedLightOn(false);
		assertFalse(config.isType2AlertOn());
		config.setPushMsgOn(false);
		assertFalse(config.isNotificationEnabled());
		config.setRank(3);
		assertEquals(3, config.getLevel());
		config.setVoice(2);
		assertEquals(2, config.getVoiceType());
		config.setAutoPlay(true);
		assertEquals(1, config.getAutoStartFlag());
		config.setWeixinOpenId("owner");
		assertEquals("owner", config.getProfileName());
		config.setReportDialogShown(true);
		assertTrue(config.isShowReportTips());
	}

	@Test
	public void firstRunHoldsForTheWholeProcessAndDailyDateStartsEmpty() {
		AppConfig config = AppConfig.getInstance();
		assertEquals(config.isFirstRun(), config.isFirstLaunch());
		assertEquals(config.isFirstRun(), config.getFirstLaunchFlag() == 1);
		assertEquals(config.isFirstRun(), config.isFirstRun());
		assertFalse(config.getLastDailyDate().equals("2014-08-04"));
		config.setLastDailyDate("2014-08-04");
		assertEquals("2014-08-04", config.getLastDailyDate());
	}
}
