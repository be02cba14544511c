package com.selranex.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.selranex.dao.jsonbean.KaolapoPushData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushActionHandlerTest {

	private static KaolapoPushData push(String action, String param) {
		KaolapoPushData data = new KaolapoPushData();
		data.setKaolapoAction(action);
		data.setKaolapoActionParam(param);
		return data;
	}

	@Test
	public void boxStatusPushesReachTheScreensAsBroadcasts() {
		Application app = RuntimeEnvironment.getApplication();
		PushActionHandler handler = PushActionHandler.getInstance(app);
		handler.dispatch(push("102", "2"));
		handler.dispatch(push("107", "20.0"));

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.selranex.activity.changeklpFMStatusAction", sent.get(0).getAction());
		assertEquals("2", sent.get(0).getStringExtra("klpFmStatus"));
		assertEquals("com.selranex.activity.changeFrequencyAction", sent.get(1).getAction());
		assertEquals("20.0", sent.get(1).getStringExtra("klpFrequency"));
	}

	@Test
	public void unreadableActionIsTakenAsChannelChangeAndStored() {
		Application app = RuntimeEnvironment.getApplication();
		PushActionHandler.getInstance(app).dispatch(push("x", "17"));

		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.selranex.activity.changeChannelAction", sent.getAction());
		assertEquals("17", sent.getStringExtra("channelID"));
		assertEquals("17", app.getSharedPreferences("channel", Context.MODE_PRIVATE).getString("channelValue", null));
	}
}
