/*
 * Lazily created singleton listener that handles two kinds of task by the source's code. Code 1
 * stores the "dataList" strings as one comma-joined hot-word preference. Code 2 builds a
 * KaoLaAudio from the "weather" object and adds it to the PlayManager playlist. Non-OK results,
 * data that is not a JSONObject, and other codes are ignored.
 */
package com.valrorel.api;

import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.AppPrefs;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.domain_v3.KaoLaAudio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TagAndWeatherHandler implements TaskListener {

	private static TagAndWeatherHandler instance = null;

	public static TagAndWeatherHandler getInstance() {
		if (instance == null) {
			instance = new TagAndWeatherHandler();
		}
		return instance;
	}

	@Override
	public final void onTaskResult(ObservableTask source, TaskResult result) {
		if (result.status == TaskResultStatus.OK) {
			if (result.data instanceof JSONObject) {
				JSONObject response = (JSONObject) result.data;
				try {
					if (response != null) {
						if (source.getCode() == 1) {
							if (response.has("dataList")) {
								JSONArray array = response.getJSONArray("dataList");
								// Joins the entries with commas, so ["a","b","c"] becomes "a,b,c".
								// While the buffer is still empty no comma is added, so a leading
								// "" entry vanishes: ["","x"] gives "x".
								String buffer = "";
								for (int i = 0; i < array.length(); ++i) {
									String str = array.getString(i);
									if (!"".equals(buffer)) {
										str = buffer + "," + str;
									}
									buffer = str;
								}

								// Stored even when the array is empty, which writes an empty
								// string.
								AppPrefs.getInstance().setSearchHotWords(buffer);
							}
						} else if (source.getCode() == 2) { // weather
							if (response.has("weather")) {
								response = response.getJSONObject("weather");
								// Each stays null when its key is missing and is passed on as
								// null.
								String weatherStr = null, pictureStr = null;
								if (response.has("weatherAudioUrl")) {
									weatherStr = response.getString("weatherAudioUrl");
								}
								if (response.has("picUrl")) {
									pictureStr = response.getString("picUrl");
								}
								KaoLaAudio audio = new KaoLaAudio();
								// A fixed id, album name, title, a duration of 25 * 1000 = 25000
								// and audio type 130 are set on every weather item. Only the play
								// and picture URLs come from the response.
								audio.id = 99999999L;
								audio.setPlayUrl(weatherStr);
								audio.setAlbumName("天气预报");
								audio.setPicUrl(pictureStr);
								audio.setDuration((long) (25 * 1000));
								audio.name = "墨迹实时天气";

								audio.setAudioType(130);
								// A new KaoLaAudio is added on every code 2 result; nothing here
								// checks for an earlier weather item in the playlist.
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

	@Override
	public final void onTaskCompleted() {}

}
