/*
 * Request task that always merges UrlBuilder's common parameters into its own and judges the JSON
 * reply by its Status field.
 */
package com.selranex.task;

import com.selranex.http.HttpException;
import com.selranex.util.UrlBuilder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义向服务器发请求并获取JSON格式的结果数据的任务
 *
 */
public class ApiTask extends NetTask {

	public ApiTask(String url, Map<String, String> params, int method) {
		super(url, params, method);
		this.addParams(UrlBuilder.commonParams());
	}

	public ApiTask(String url) {
		super(url);
		this.addParams(UrlBuilder.commonParams());
	}

	@Override
	protected TaskResult parseResponse(JSONObject jsonObj)
			throws JSONException, HttpException {
		// Status 1 yields OK with the Result object; any other value yields FAILED.
		return ResponseParser.parseStatusResult(jsonObj);
	}

}
