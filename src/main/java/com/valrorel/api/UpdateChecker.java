/*
 * Listener for the newest-version request sent by HomeApi.checkUpdate that copies the response
 * fields into an AppItem and delivers it with code 0. A non-OK status, data that is not a
 * JSONObject, and a JSONException each report code 2.
 */
package com.valrorel.api;

import com.selranex.data.AppItem;
import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.request.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the version info into an AppItem. Fields missing from the response keep their
 * defaults.
 */
final class UpdateChecker extends SimpleTaskListener {
	final HomeApi owner;
	private final RequestCallback /* nullable */listener;

	UpdateChecker(HomeApi owner, RequestCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onResult(ObservableTask source, TaskResult result) {
		if (result.status == TaskResultStatus.OK) {
			if (result.data instanceof JSONObject) {
				try {
					JSONObject response = (JSONObject) result.data;
					AppItem item = new AppItem();
					if (response.has("Title")) {
						item.title = response.getString("Title");
					}
					if (response.has("Profile")) {
						item.profile = response.getString("Profile");
					}
					if (response.has("NewestVersion")) {
						// getInt throws JSONException when "NewestVersion" cannot be read as an
						// int, which discards the fields already read and reports 2 instead of a
						// partial item.
						item.newestVersion = response.getInt("NewestVersion");
					}
					if (response.has("Size")) {
						item.size = response.getString("Size");
					}
					if (response.has("DownloadUrl")) {
						item.downloadUrl = response.getString("DownloadUrl");
					}

					// A response with none of the keys still yields code 0, with an AppItem
					// holding only defaults.
					if (listener != null) {
						listener.onEvent(0, item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onEvent(2);
					}
				}
			} else {
				if (listener != null) {
					listener.onEvent(2);
				}
			}
		} else {
			if (listener != null) {
				listener.onEvent(2);
			}
		}
	}

}
