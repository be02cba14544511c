/*
 * Turns a server JSON envelope into a TaskResult, in one of two formats: one keyed by
 * Status/Result, the other by code/result. Missing keys or wrong value types surface as
 * JSONException.
 */
package com.selranex.task;

import com.selranex.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	private static String TAG = ResponseParser.class.getSimpleName();

	public static TaskResult parseStatusResult(JSONObject jsonObj)
			throws JSONException {
		TaskResult result = new TaskResult();
		// Status 1 gives OK with Result as an object; any other value gives FAILED with Result as
		// a string.
		if (1 == jsonObj.getInt("Status")) {
			result.data = jsonObj.getJSONObject("Result");// 注意:status不为1时,json串中的"Result"是String
			result.status = TaskResultStatus.OK;
		} else {
			result.data = jsonObj.getString("Result");
			result.status = TaskResultStatus.FAILED;
		}
		return result;
	}

	public static TaskResult parseCodeResult(JSONObject jsonObj)
			throws JSONException, HttpException {
		TaskResult result = new TaskResult();
		int code = jsonObj.getInt("code");
		switch (code) {
		case 200:// 成功
			result = new TaskResult();
			if (jsonObj.has("result")) {
				result.data = jsonObj.getJSONObject("result");
			}
			result.status = TaskResultStatus.OK;
			break;
		case 500000:
			throw new HttpException("通用服务器响应错误");
		case 404000:
			throw new HttpException("请求资源不存在");
		case 400000:
			throw new HttpException("请求参数错误");
		// Unlisted codes fall through to a new TaskResult with its default status.
		default:
			break;
		}
		return result;
	}
}
