/*
 * Holds one per-audio listening record that AudioPlayStatManager fills in across start, pause,
 * resume and finish calls, saves, and uploads as JSON. A record covers up to one day from its
 * first play. firstPlayTime doubles as its id, setLastPlayTime keeps endTime in step with the
 * latest play start, and time holds whole seconds.
 */
package com.galradex.analytics;

import com.selranex.account.DeviceUtils;
import com.selranex.util.TimeUtil;
import com.galradex.domain.Audio;
import com.galradex.domain.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stats Info of the play of Audio
 */
public class AudioPlayStat extends BaseModel {

	private static final long serialVersionUID = 7826563065339315641L;

	long audioID;
	long firstPlayTime;
	//For one day a stat
	long lastPlayTime;
	//value in second
	long time;
	long endTime;
	//whether the Audio is finished in one day
	boolean isFinish;
	long albumID;
	int network;
	int onlineStatus;
	int clickNext;
	int listenAll;
	int audiofrom;

	public AudioPlayStat() {
		audioID = -1;
		firstPlayTime = -1;
		lastPlayTime = -1;
		endTime = -1;
		time = 0;
		isFinish = false;
		albumID = -1;

		// clickNext and listenAll start at 2 and only finishPlay changes them, to 1; onlineStatus
		// starts at 1 and startPlay may set it to 2 or 3.
		clickNext = 2;
		network = DeviceUtils.getNetworkType();
		onlineStatus = 1;
		listenAll = 2;
	}

	private AudioPlayStat(long audioID) {
		this();
		this.audioID = audioID;
	}

	public AudioPlayStat(Audio audio) {
		this(audio.getId());
		albumID = audio.getAlbumId();
	}

	public final long getTime() {
		return time;
	}

	/**
	 * Stores the played time, given in milliseconds, as seconds.
	 */
	public final void setTime(long milliseconds) {
		// Integer division truncates, e.g. 185999 becomes 185.
		time = milliseconds / 1000;
	}

	public final void setFirstPlayTime(long firstPlayTime) {
		this.firstPlayTime = firstPlayTime;
		setLastPlayTime(firstPlayTime);
	}

	public final boolean isOverOneDay() {
		// 24 * 60 * 60 * 1000 is 86,400,000, which fits in an int, so the product does not
		// overflow before the long comparison.
		return TimeUtil.currentTimeMillis() - firstPlayTime >= 24 * 60 * 60 * 1000;
	}

	// A stat is identified by the time it was first played
	@Override
	public final long getId() {
		// PlayStateDao.delete is given this same firstPlayTime value, so two stats first played at
		// the same instant share an id.
		return firstPlayTime;
	}

	public final void setLastPlayTime(long lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
		endTime = lastPlayTime;
	}

	@Override
	public final JSONObject toJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("audioID", audioID);
			json.put("startTime", firstPlayTime);
			json.put("endTime", endTime);
			json.put("timeLength", time);
			json.put("albumID", albumID);
			json.put("network", network);
			json.put("onlineStatus", onlineStatus);
			json.put("clickNext", clickNext);
			json.put("listenAll",listenAll );
			json.put("audioFrom", audiofrom);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	@Override
	public String toString() {

		return "firstPlayTime=" + firstPlayTime + ",AudioId=" + audioID
				+ ",lastPlayTime=" + lastPlayTime + ",endTime=" + endTime
				+ ",time=" + time + ",isFinish" + isFinish;
	}
}
