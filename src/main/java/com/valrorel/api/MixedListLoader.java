/*
 * Splits one mixed "dataList" into three lists by each entry's "type" field. It passes radios,
 * albums, audios and the next page number to the listener with code 0. A non-OK status or a JSON
 * error reports nothing.
 */
package com.valrorel.api;

import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.Radio;
import com.valrorel.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MixedListLoader extends SimpleTaskListener {
	final HomeApi owner;
	private final RequestCallback /* nullable */listener;

	MixedListLoader(HomeApi owner, RequestCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onResult(ObservableTask source, TaskResult result) {
		if (result.status == TaskResultStatus.OK) {
			JSONObject response = (JSONObject) result.data;
			try {
				List<Album> albumList = null;
				List<Radio> radioList = null;
				List<KaoLaAudio> audioList = null;
				// All three lists are created together, so they are either all null (no
				// "dataList") or all non-null, possibly empty.
				if (response.has("dataList")) {
					JSONArray array = response.getJSONArray("dataList");
					radioList = new ArrayList<Radio>();
					albumList = new ArrayList<Album>();
					audioList = new ArrayList<KaoLaAudio>();
					for (int i = 0; i < array.length(); ++i) {
						JSONObject object = array.getJSONObject(i);
						// getInt throws when an entry has no integer "type", which abandons the
						// whole response, not just that entry.
						int category = object.getInt("type");
						// 3 selects Radio, 1 KaoLaAudio and 0 Album; any other value, for instance
						// 2, is skipped. Within each type, entries whose parseJson returns false
						// are dropped.
						switch (category) {
							case 3:
								Radio radio = new Radio();
								if (radio.parseJson(object)) {
									radioList.add(radio);
								}
								break;
							case 1:
								KaoLaAudio audio = new KaoLaAudio();
								if (audio.parseJson(object)) {
									audioList.add(audio);
								}
								break;
							case 0:
								Album album = new Album();
								if (album.parseJson(object)) {
									albumList.add(album);
								}
								break;
							default:
								break;
						}
					}
				}

				// -1 unless "haveNext" is 1, in which case "nextPage" is read; "haveNext" 1 with
				// "nextPage" 4 gives 4.
				int nextPage = -1;
				if (response.has("haveNext")) {
					if (response.getInt("haveNext") == 1) {
						nextPage = response.getInt("nextPage");
					}
				}
				if (listener != null) {
					// The argument order is radios, albums, audios, then the page, which differs
					// from the order in which the lists are declared.
					listener.onEvent(0, radioList, albumList, audioList, nextPage);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
