/*
 * Parses a list response into Album objects and passes the list to the listener with code 0. A
 * non-OK status or a JSON error reports nothing.
 */
package com.valrorel.api;

import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.domain_v3.Album;
import com.valrorel.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AlbumListLoader extends SimpleTaskListener {
	final HomeApi owner;
	private final RequestCallback /* nullable */listener;

	AlbumListLoader(HomeApi owner, RequestCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onResult(ObservableTask source, TaskResult result) {
		if (result.status == TaskResultStatus.OK) {
			JSONObject response = (JSONObject) result.data;
			try {
				// Stays null when the response has no "dataList" key, so the listener can tell a
				// missing key (null) from an empty array (empty list).
				List<Album> albumList = null;
				if (response.has("dataList")) {
					JSONArray array = response.getJSONArray("dataList");
					albumList = new ArrayList<Album>();
					for (int i = 0; i < array.length(); ++i) {
						JSONObject object = array.getJSONObject(i);
						Album item = new Album();
						// Items whose parseJson returns false are dropped. For example, three
						// entries with one failing yield a list of two.
						if (item.parseJson(object)) {
							albumList.add(item);
						}
					}
				}

				if (listener != null) {
					listener.onEvent(0, albumList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
