/*
 * Success callback for a NetTask's Volley request: it casts the response to JSONObject, lets the
 * task parse it, clears busy and dispatches the result.
 */
package com.selranex.task;

import com.android.volley.Response;
import com.selranex.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonResponseListener implements Response.Listener {
	final NetTask task;

	JsonResponseListener(NetTask task) {
		this.task = task;
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject jsonObj = (JSONObject) response;

		TaskResult result = new TaskResult();
		try {
			result = task.parseResponse(jsonObj);

		} catch (JSONException e) {
			e.printStackTrace();
			result.status = TaskResultStatus.JSON_ERROR;

		} catch (HttpException ex) {
			ex.printStackTrace();
			result.status = TaskResultStatus.HTTP_ERROR;
		}
		task.busy = false;
		task.dispatchResult(result);
	}
}
