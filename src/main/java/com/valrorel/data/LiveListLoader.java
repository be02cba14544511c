/*
 * Fetches the live list once per call through a request task and reports the outcome to a
 * RequestListener from the task's result callback. Code 0 carries the parsed list, which is null
 * when the response has no "lives" key. A non-OK status, a non-object payload or a JSON error
 * sends code 2 instead.
 */
package com.valrorel.data;

import com.selranex.account.DeviceUtils;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.api.ApiRequestFactory;
import com.valrorel.callback.RequestListener;
import com.valrorel.domain.LiveItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveListLoader {

	private static LiveListLoader instance;

	private LiveListLoader() {

	}

	/**
	 * Lazily creates the single shared instance; synchronized so concurrent first calls can't
	 * build two.
	 */
	public static synchronized LiveListLoader getInstance() {
		if (null == instance) {
			instance = new LiveListLoader();
		}
		return instance;
	}

	/**
	 * 加载直播列表
	 */
	public void loadLives(final RequestListener listener) {
		// With no network the method returns before any task starts, so the listener gets no event
		// at all.
		if (!DeviceUtils.isNetworkAvailable(false))
			return;
		BaseApiTask task = ApiRequestFactory.getInstance().getLiveRequest();
		task.setListener(new TaskListener() {
			@Override
			public void onTaskFinished(BaseTask task) {
			}

			@Override
			public void onTaskResult(BaseTask task, TaskResult result) {
				if (result.status == TaskResultStatus.OK
						&& result.data instanceof JSONObject) {
					try {
						JSONObject json = (JSONObject) result.data;
						List<LiveItem> lives = null;
						if (json.has("lives")) {
							JSONArray arr = json.getJSONArray("lives");
							LiveItem live = null;
							JSONObject obj = null;
							if (null != arr) {
								lives = new ArrayList<LiveItem>();
								for (int i = 0; i < arr.length(); i++) {
									obj = arr.getJSONObject(i);
									live = new LiveItem();
									// Items whose parseJson returns false are dropped, so the list
									// can be shorter than the array; an empty array gives an empty
									// list, not null.
									if (live.parseJson(obj)) {
										lives.add(live);
									}
								}
							}
						}
						if (null != listener)
							listener.onEvent(0, lives);
					} catch (JSONException e) {
						e.printStackTrace();
						if (null != listener)
							listener.onEvent(2);
					}
				} else {
					if (null != listener)
						listener.onEvent(2);
				}
			}
		});
		task.start();
	}
}
