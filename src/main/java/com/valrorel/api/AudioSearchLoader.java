/*
 * Parses a page of KaoLaAudio items with the next page number and delivers them to the listener as
 * code 0 with the list and the page. HomeApi.loadAudioList attaches it to its offset-based
 * request.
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

final class AudioSearchLoader extends SimpleTaskListener {
	final HomeApi owner;
	private final RequestCallback /* nullable */listener;

	AudioSearchLoader(HomeApi owner, RequestCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onResult(ObservableTask source, TaskResult result) {
		if (result.status == TaskResultStatus.OK) {
			JSONObject response = (JSONObject) result.data;
			try {
				// Null when "dataList" is missing. Items whose parseJson returns false are
				// dropped. A non-OK status or a JSON error reports 1, as offline does.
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

				// -1 unless "haveNext" equals 1, in which case "nextPage" is read;
				// {"haveNext":1,"nextPage":2} yields 2. A "haveNext" of 1 with no "nextPage"
				// throws and ends in code 1.
				int nextPage = -1;
				if (response.has("haveNext")) {
					if (response.getInt("haveNext") == 1) {
						nextPage = response.getInt("nextPage");
					}
				}
				if (listener != null) {
					listener.onEvent(0, audioList, Integer.valueOf(nextPage));
				}
			} catch (JSONException e) {
				// Reporting here mirrors the non-OK branch below, so a malformed reply gives the
				// caller a 1 rather than no event.
				e.printStackTrace();
				if (listener != null) {
					listener.onEvent(1);
				}
			}
		} else if (listener != null) {
			listener.onEvent(1);
		}
	}

}
