/*
 * Fetches search hot words and a weather item with two API tasks that share this singleton as
 * their TaskListener. Each request sets a task id before starting, 1 for hot words and 2 for
 * weather, and onTaskResult dispatches on that id. Hot words become one comma-joined string in
 * AppPrefs, and the weather reply becomes a KaoLaAudio added to PlayManager's playlist.
 */
package com.valrorel.data;

import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.AppPrefs;
import com.valrorel.api.ApiRequestFactory;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.domain_v3.KaoLaAudio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendManager implements TaskListener {
	private static RecommendManager instance = null;
	
	public static RecommendManager getInstance(){
		if(instance == null){
			instance = new RecommendManager();
		}
		return instance;
	}
	
	/**
	 * 请求搜索词
	 */
	public void requestRecommendList(){
		BaseApiTask request = ApiRequestFactory.getInstance().getHotwordsRequest();
		// The id must be set before start so that onTaskResult can tell this reply from the
		// weather one.
		request.setTaskId(1);
		request.setListener(this);
		request.start();
	}
	
	/**
	 * 请求天气信息
	 */
	public void requestWeather(){
		BaseApiTask request = ApiRequestFactory.getInstance().getTripInfoRequest();
		request.setTaskId(2);
		request.setListener(this);
		request.start();
	}

	@Override
	public void onTaskFinished(BaseTask arg0) {
		
	}

	@Override
	public void onTaskResult(BaseTask task, TaskResult taskResult) {
		if(taskResult.status == TaskResultStatus.OK && (taskResult.data instanceof JSONObject)){
			JSONObject jobj = (JSONObject)taskResult.data;
			try {
				if(jobj != null){
					if(task.getTaskId() == 1){
						if(jobj.has("dataList")){
							JSONArray jarry = jobj.getJSONArray("dataList");
							// Joins entries with commas; for example, ["news","music"] gives
							// "news,music". Because the check looks at the string built so far, an
							// empty first entry is not followed by a comma: ["","music"] gives
							// "music".
							String wordList = "";
							for(int i = 0; i < jarry.length(); i++){
								String str = jarry.getString(i);
								if(!wordList.equals("")){
									wordList = wordList + "," + str;
								}else{
									wordList = str;
								}
							}
							AppPrefs.getInstance().setSearchHotWords(wordList);
						}
					}else if(task.getTaskId() == 2){
						if(jobj.has("weather")){
							JSONObject temp = jobj.getJSONObject("weather");
							// Either URL stays null when its key is missing, and the audio is
							// still added with that null value.
							String soundUrl = null;
							String picUrl = null;
							if(temp.has("weatherAudioUrl")){
								soundUrl = temp.getString("weatherAudioUrl");
							}
							if(temp.has("picUrl")){
								picUrl = temp.getString("picUrl");
							}
							KaoLaAudio audio = new KaoLaAudio();
							audio.setId(99999999l);
							audio.setPlayUrl(soundUrl);
							audio.setAlbumName("天气预报");
							audio.setPicUrl(picUrl);
							audio.setDuration(25 * 1000);
							audio.setName("墨迹实时天气");
							audio.setAudioType(130);
							PlayManager.getInstance().addToPlaylist(audio);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
}
