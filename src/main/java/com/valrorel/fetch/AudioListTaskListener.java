/*
 * Base listener for audio list tasks. The two static helpers build a request (an album page or the
 * user's play list), start it through execute2 with the listener and return the task. onTaskResult
 * turns a dataList reply into KaoLaAudio objects and always ends by calling the abstract
 * onAudioListLoaded with the status, the list and the last entry's clock id.
 */
package com.valrorel.fetch;

import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.api.ApiRequestFactory;
import com.valrorel.domain_v3.KaoLaAudio;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AudioListTaskListener implements TaskListener {
	/**
	 * 获取专辑分页节目
	 * 
	 * @param albumId
	 * @param page
	 * @return
	 */
	public static BaseApiTask createPagedTask(long albumId, long page, int pageSize, AudioListTaskListener listener) {
		BaseApiTask request = ApiRequestFactory.getInstance().getRadioPlayListRequest(albumId, page, pageSize);
		request.execute2(listener);

		return request;
	}

	/**
	 * 获取当前红心节目列表
	 * 
	 * @param listener
	 * @return
	 */
	public static BaseApiTask createTask(AudioListTaskListener listener) {
		BaseApiTask request = ApiRequestFactory.getInstance().getUserRadioPlayListRequest();
		request.execute2(listener);

		return request;
	}

	/**
	 * 加载列表完毕通知
	 * 
	 * @param task
	 * @param taskResultStatus
	 * @param listData
	 */
	public abstract void onAudioListLoaded(BaseTask task, TaskResultStatus taskResultStatus, List<KaoLaAudio> listData, long lastAudioId);

	/**
	 * 处理返回的结果
	 */
	@Override
	public void onTaskResult(BaseTask task, TaskResult taskResult) {
		// listData stays null on a non-OK status or when dataList is missing. lastId stays -1
		// unless at least one entry was added.
		List<KaoLaAudio> listData = null;
		long lastId = -1;

		if (taskResult.status == TaskResultStatus.OK) {
			JSONObject jsonObj = (JSONObject) taskResult.data;
			if (jsonObj.has("dataList")) {
				try {
					JSONArray jsonlist = null;
					// The list is created before the loop, so a JSONException midway still
					// delivers the entries parsed so far, with lastId -1.
					listData = new CopyOnWriteArrayList<KaoLaAudio>();

					jsonlist = (JSONArray) jsonObj.get("dataList");
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject json = (JSONObject) jsonlist.get(i);
						KaoLaAudio audio = new KaoLaAudio();
						audio.parseJson(json);
						listData.add(audio);
					}
					if (!listData.isEmpty()) {
						// lastId comes from the final entry; for example, three audios with clock
						// ids 5, 8 and 12 give 12.
						lastId = listData.get(listData.size() - 1).getClockID();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		onAudioListLoaded(task, taskResult.status, listData, lastId);
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		
	}
}
