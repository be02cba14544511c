package com.selranex.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CompassFormatterTest {

	@Test
	public void distanceTakesLatitudeFirst() {
		// 0.01 degree of latitude is about 1113 m; of longitude at 40 N only about 853 m.
		long north = CompassFormatter.calcDistance(40.00, 116.0, 40.01, 116.0);
		long east = CompassFormatter.calcDistance(40.00, 116.0, 40.00, 116.01);
		assertTrue(north > 1100 && north < 1125);
		assertTrue(east > 840 && east < 865);
	}
}
