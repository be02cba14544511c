package com.selranex.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selranex.http.HttpException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseParserTest {

	@Test
	public void statusOneCarriesResultObjectOtherwiseTheMessage() throws Exception {
		TaskResult ok = ResponseParser.parseStatusResult(new JSONObject("{\"Status\":1,\"Result\":{\"a\":2}}"));
		assertEquals(TaskResultStatus.OK, ok.status);
		assertEquals(2, ((JSONObject) ok.data).getInt("a"));

		TaskResult failed = ResponseParser.parseStatusResult(new JSONObject("{\"Status\":0,\"Result\":\"bad\"}"));
		assertEquals(TaskResultStatus.FAILED, failed.status);
		assertEquals("bad", failed.data);
	}

	@Test
	public void codeResultThrowsOnServerErrorCodes() throws Exception {
		assertEquals(TaskResultStatus.OK, ResponseParser.parseCodeResult(new JSONObject("{\"code\":200,\"result\":{}}")).status);
		try {
			ResponseParser.parseCodeResult(new JSONObject("{\"code\":404000}"));
			fail("404000 must throw");
		} catch (HttpException expected) {
		}
		// an unknown code is a failure the listeners can read, not null
		assertEquals(TaskResultStatus.FAILED, ResponseParser.parseCodeResult(new JSONObject("{\"code\":302}")).status);
		assertEquals(TaskResultStatus.FAILED, ResultParser.parseByCode(new JSONObject("{\"code\":302}")).status);
	}
}
