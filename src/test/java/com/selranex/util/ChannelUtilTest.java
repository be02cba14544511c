package com.selranex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelUtilTest {

	@Test
	public void theDeclaredChannelPassesAndIsTheChannelEverywhere() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(ChannelUtil.isAllowed(app));
		assertEquals("selranex", ChannelUtil.getChannel());
		assertEquals(ChannelUtil.getChannel(app), ChannelUtil.getCurrentChannel(app));
		assertEquals("none", ChannelUtil.getFirstChannel(app));
	}

	@Test
	public void aBuildThatDeclaresNoChannelIsRefused() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.remove(ChannelUtil.CHANNEL_META);
		assertFalse(ChannelUtil.isAllowed(app));
	}
}
