/*
 * Parses a response carrying two arrays, "banner" into Banner objects and "dataList" into
 * KaoLaAudio items, and hands both lists to the listener with code 0 in that order. A non-OK
 * status or a JSON error in either array reports nothing, and neither list is delivered.
 */
package com.valrorel.api;

import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.domain_v3.Banner;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BannerListLoader extends SimpleTaskListener {
	final HomeApi owner;
	private final RequestCallback /* nullable */listener;

	BannerListLoader(HomeApi owner, RequestCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onResult(ObservableTask source, TaskResult result) {
		if (result.status == TaskResultStatus.OK) {
			JSONObject response = (JSONObject) result.data;
			try {
				// Null when the "banner" key is absent. It is parsed independently of "dataList",
				// so one list can be null while the other is filled.
				List<Banner> bannerList = null;
				if (response.has("banner")) {
					JSONArray array = response.getJSONArray("banner");
					bannerList = new ArrayList<Banner>();
					for (int i = 0; i < array.length(); ++i) {
						JSONObject object = array.getJSONObject(i);
						Banner item = new Banner();
						// Entries whose parseJson returns false are skipped.
						if (item.parseJson(object)) {
							bannerList.add(item);
						}
					}
				}

				List<KaoLaAudio> audioList = null;
				// Same rule for "dataList": it is null when absent and failing items are skipped.
				// An error here also discards the banners already parsed.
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
					listener.onEvent(0, bannerList, audioList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
