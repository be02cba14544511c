/*
 * A NetTask whose constructors both append UrlBuilder's common parameters and whose responses are
 * read by ResultParser.parseResult, the envelope with an integer "Status" and a "Result" field.
 */
package com.selranex.task;

import com.selranex.http.HttpException;
import com.selranex.push.UrlBuilder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonApiTask extends NetTask {

	public JsonApiTask(String urlString) {
		super(urlString);
		addCommonParams(UrlBuilder.getCommonParams());
	}

	public JsonApiTask(String urlString, Map<String, String> params) {
		super(urlString, params);
		addCommonParams(UrlBuilder.getCommonParams());
	}

	@Override
	protected final TaskResult parseResponse(JSONObject result)
			throws JSONException, HttpException {
		// parseResult throws no HttpException, so only a JSONException can leave this method.
		return ResultParser.parseResult(result);
	}
}
