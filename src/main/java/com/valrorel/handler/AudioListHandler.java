/*
 * Abstract base for radio playlist requests. createAudioTask builds the task and attaches a
 * subclass as its listener, and onTaskResult parses the reply into KaoLaAudio items before handing
 * the status, the list and the last clock id to onAudioList.
 */
package com.valrorel.handler;

import com.selranex.task.NetTask;
import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.api2.FlowApi;
import com.valrorel.domain_v3.KaoLaAudio;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AudioListHandler implements TaskListener {

	public static NetTask createAudioTask(long refId, long beginId, int desc, AudioListHandler listener) {
		FlowApi.getInstance();
		NetTask task = FlowApi.getRadioPlayList(refId, beginId, desc);
		task.attachListener(listener);
		return task;
	}

	@Override
	public final void onTaskResult(ObservableTask source, TaskResult result) {
		long lastDate = -1;
		// onAudioList is called for every result, including non-OK ones, which arrive with a null
		// list and lastDate -1.
		List<KaoLaAudio> list = null;
		if (result.status == TaskResultStatus.OK) {
			JSONObject response = (JSONObject) result.data;
			if (response.has("dataList")) {
				try {
					// A CopyOnWriteArrayList lets readers iterate while other threads modify it,
					// without ConcurrentModificationException.
					list = new CopyOnWriteArrayList<KaoLaAudio>();
					JSONArray listArray = (JSONArray) response.get("dataList");
					for (int i = 0; i < listArray.length(); i++) {
						KaoLaAudio audio = new KaoLaAudio();
						// The return of parseJson is ignored, so every entry is added, unlike the
						// api loaders, which drop rejected ones.
						audio.parseJson((JSONObject) listArray.get(i));
						list.add(audio);
					}
					if (!list.isEmpty()) {
						// lastDate is the clock id of the final item; an empty array leaves it at
						// -1.
						lastDate = list.get(list.size() - 1).getClockID();
					}
				} catch (JSONException e) {
					// A JSON error midway leaves the items parsed so far in the list, while
					// lastDate stays -1 because it is set only after the loop.
					e.printStackTrace();
				}
			}
		}
		onAudioList(result.status, list, lastDate);
	}

	@Override
	public final void onTaskCompleted() {}

	public abstract void onAudioList(TaskResultStatus status, List<KaoLaAudio> list, long lastDate);

}
