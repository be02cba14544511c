package com.selranex.route;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PosTest {

	@Test
	public void roundsUnderALocaleWithADecimalComma() {
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			Pos pos = new Pos(116.3974256, 39.9087);
			assertEquals(116.397426, pos.getLn(), 1e-9);
			assertEquals(39.9087, pos.getLt(), 1e-9);
		} finally {
			Locale.setDefault(saved);
		}
	}
}
