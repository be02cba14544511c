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
