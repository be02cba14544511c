/*
 * Runs a JSON fetch for BaseApiTask. The constructor merges UrlBuilder's common parameters into
 * the task's params, and start launches a background LoadTask. The fetched JSON is turned into a
 * TaskResult by ResponseParser.parseStatusResult and passed to notifyListener on the UI thread.
 */
package com.selranex.task;

import android.os.AsyncTask;
import android.util.Log;

import com.selranex.http.HttpException;
import com.selranex.util.UrlBuilder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteLoadTask extends BaseApiTask {

	protected static final String TAG2 = RemoteLoadTask.class.getSimpleName();

	public RemoteLoadTask(String url, Map<String, String> params, int taskId) {
		super(url, params, taskId);
		addParams(UrlBuilder.commonParams());
	}

	@Override
	protected TaskResult parseResponse(JSONObject jsonData)
			throws JSONException, HttpException {
		return ResponseParser.parseStatusResult(jsonData);
	}

	/**
	 * Each call creates and executes a new LoadTask, so a second call starts a second fetch.
	 */
	@Override
	public void start() {
		(new LoadTask()).execute();
	}

	private class LoadTask extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			return fetchJson(params);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			onLoaded(jsonObject);
		}

		protected JSONObject fetchJson(Void... voids) {
			String finalUrl = UrlBuilder.appendQuery(url, RemoteLoadTask.this.params);
			return BaseApiTask.fetchJson(finalUrl);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// running stays true from here until the listener has been notified in onLoaded.
			running = true;
			Log.e(TAG2, "step preExecute");
		}

		protected void onLoaded(JSONObject jsonObject) {
			TaskResult result = new TaskResult();
			// A null JSON object counts as HTTP_ERROR. Parse failures map to JSON_ERROR or
			// HTTP_ERROR instead of the default FAILED.
			if (jsonObject == null) {
				result.status = TaskResultStatus.HTTP_ERROR;
			} else {
				try {
					result = parseResponse(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
					result.status = TaskResultStatus.JSON_ERROR;
				} catch (HttpException e) {
					e.printStackTrace();
					result.status = TaskResultStatus.HTTP_ERROR;
				}
			}

			notifyListener(result);
			running = false;
		}
	}
}
