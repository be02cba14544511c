/*
 * Parses the "category" array of a response into Category objects and passes the list to the
 * listener with code 0. HomeApi attaches it to its category request.
 */
package com.valrorel.api;

import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.domain_v3.Category;
import com.valrorel.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CategoryLoader extends SimpleTaskListener {
	final HomeApi owner;
	private final RequestCallback /* nullable */listener;

	CategoryLoader(HomeApi owner, RequestCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onResult(ObservableTask source, TaskResult result) {
		// A non-OK status and JSON errors both report 1, as offline does.
		if (result.status == TaskResultStatus.OK) {
			JSONObject response = (JSONObject) result.data;
			try {
				// Null when "category" is missing and an empty list when the array is empty.
				// Entries whose parseJson returns false are dropped, so four entries with one
				// rejected give three.
				List<Category> categoryList = null;
				if (response.has("category")) {
					JSONArray array = response.getJSONArray("category");
					categoryList = new ArrayList<Category>();
					for (int i = 0; i < array.length(); ++i) {
						JSONObject object = array.getJSONObject(i);
						Category item = new Category();
						if (item.parseJson(object)) {
							categoryList.add(item);
						}
					}
				}

				if (listener != null) {
					listener.onEvent(0, categoryList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Without this call, a malformed response would give the caller no event for this
				// request.
				if (listener != null) {
					listener.onEvent(1);
				}
			}
		} else if (listener != null) {
			listener.onEvent(1);
		}
	}

}
