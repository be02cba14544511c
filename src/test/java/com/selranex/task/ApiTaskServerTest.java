package com.selranex.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selranex.DogApp;
import com.selranex.storage.AppStorage;
import com.selranex.util.ChannelUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Requests through ApiUrls and its tasks to stubs/server, which the app finds through its host file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiTaskServerTest {

	private StubServer server;

	@Before
	public void pointAppAtServer() throws Exception {
		// as DogApp.onCreate starts: the application context, then the channel check
		DogApp.appContext = RuntimeEnvironment.getApplication();
		assertTrue(ChannelUtil.isAllowed(DogApp.appContext));
		server = StubServer.start();
		AppStorage.writeHostFile(server.host());
		ApiUrls.setHost(AppStorage.readHostFile());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void latestVersionComesBackParsedToListenersOfBothForms() throws Exception {
		TaskResult[] result = new TaskResult[1];
		ApiUrls.getInstance().getSpeedCameraVersion(null).execute2(new SimpleTaskListener() {
			@Override
			public void handleTaskResult(BaseTask task, TaskResult r) {
				result[0] = r;
			}
		});
		await(result);
		assertEquals(TaskResultStatus.OK, result[0].status);
		JSONObject config = (JSONObject) result[0].data;
		assertEquals("3", config.getString("Version"));
		assertEquals(4, config.getJSONArray("MonitorTypes").length());

		TaskResult[] older = new TaskResult[1];
		boolean[] completed = new boolean[1];
		NetTask task = ApiUrls.getInstance().getSpeedCameraVersion("3");
		task.setListener(new TaskListener() {
			@Override
			public void onTaskResult(ObservableTask t, TaskResult r) {
				older[0] = r;
			}

			@Override
			public void onTaskCompleted() {
				completed[0] = true;
			}
		});
		task.execute();
		await(older);
		assertTrue(completed[0]);
		assertEquals(TaskResultStatus.OK, older[0].status);
		assertEquals("3", ((JSONObject) older[0].data).getString("Version"));
	}

	@Test
	public void serverDownGivesHttpError() throws Exception {
		server.stop();
		TaskResult[] result = new TaskResult[1];
		ApiUrls.getInstance().getSpeedCameraVersion(null).execute2(new SimpleTaskListener() {
			@Override
			public void handleTaskResult(BaseTask task, TaskResult r) {
				result[0] = r;
			}
		});
		await(result);
		assertEquals(TaskResultStatus.HTTP_ERROR, result[0].status);
	}

	private static void await(TaskResult[] box) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (box[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
