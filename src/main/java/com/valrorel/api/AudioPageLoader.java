/*
 * Parses a list of KaoLaAudio items from the response and passes it to the listener with code 0.
 * Unlike AudioLoader, it carries no paging value.
 */
package com.valrorel.api;

import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AudioPageLoader extends SimpleTaskListener {
	final HomeApi owner;
	private final RequestCallback /* nullable */listener;

	AudioPageLoader(HomeApi owner, RequestCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onResult(ObservableTask source, TaskResult result) {
		if (result.status == TaskResultStatus.OK) {
			JSONObject response = (JSONObject) result.data;
			try {
				// Null when the response lacks "dataList"; an entry whose parseJson returns false
				// is left out.
				List<KaoLaAudio> audioList = null;
				if (response.has("dataList")) {
					JSONArray array = response.getJSONArray("dataList");
					audioList = new ArrayList<KaoLaAudio>();
					for (int i = 0; i < array.length(); ++i) {
						JSONObject object = array.getJSONObject(i);
						KaoLaAudio item = new KaoLaAudio();
						if (item.parseJson(object)) {
							audioList.add(item);
						}
					}
				}

				if (listener != null) {
					listener.onEvent(0, audioList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (listener != null) {
				listener.onEvent(1);
			}
		}
	}

}
