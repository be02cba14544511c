package com.selranex.session;

import static org.junit.Assert.assertEquals;

import com.selranex.location.MyLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationHistoryTest {

	private static MyLocation at(double longitude, double latitude) {
		MyLocation loc = new MyLocation();
		loc.longitude = longitude;
		loc.latitude = latitude;
		return loc;
	}

	@Test
	public void recentDescriptionsSkipFixesWithinTenMetresOfTheLastKept() {
		LocationHistory history = LocationHistory.getInstance();
		history.add(at(116.40000, 39.90000));
		// about 5 m north of the first fix
		history.add(at(116.40000, 39.90005));
		// about 110 m north of the first fix
		history.add(at(116.40000, 39.90100));

		assertEquals("116.4,39.90005|116.4,39.901", history.getRecentDescriptions(10, 0));
	}
}
