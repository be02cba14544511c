package com.selranex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.task.ApiUrls;
import com.selranex.util.ChannelUtil;
import com.valrorel.live.Act_Live;
import com.valrorel.live.KaolaLiveService;
import com.valrorel.live.LiveConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
	public void livePageShowsTheProductAndBindsTheLiveService() throws Exception {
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
		server.stop();
	}
}
