/*
 * Static helpers that turn a JSON response into a TaskResult, one read from an integer "Status"
 * field and one from an integer "code" field.
 */
package com.selranex.task;

import com.selranex.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser {

	private static String TAG = ResultParser.class.getSimpleName();

	public static TaskResult parseResult(JSONObject json) throws JSONException {
		TaskResult result = new TaskResult();

		int status = json.getInt("Status");

		// Status 1 needs "Result" to be an object; any other value reads "Result" as a string, so
		// Status 0 with "Result":"x" gives FAILED and data "x".
		if (1 == status) {
			JSONObject obj = json.getJSONObject("Result");
			result.data = obj;
			result.status = TaskResultStatus.OK;

		} else {
			result.data = json.getString("Result");
			result.status = TaskResultStatus.FAILED;
		}
		return result;
	}

	public static TaskResult parseByCode(JSONObject json) throws JSONException,
			HttpException {
		TaskResult result = new TaskResult();

		int status = json.getInt("code");

		switch (status) {

		case 200:
			result = new TaskResult();
			if (json.has("result")) {
				JSONObject obj = json.getJSONObject("result");
				result.data = obj;
			}
			result.status = TaskResultStatus.OK;
			break;
		// These three codes throw instead of returning; any other code returns a TaskResult whose
		// status and data were never set.
		case 400000:
			throw new HttpException("请求参数错误");

		case 404000:
			throw new HttpException("请求资源不存在");
		case 500000:
			throw new HttpException("通用服务器响应错误");
		default:
			break;
		}

		return result;
	}
}
