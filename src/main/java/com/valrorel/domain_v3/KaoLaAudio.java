/*
 * Holds an audio item parsed from JSON, with a host list that can also be stored as text joined by
 * || and parsed back. compareTo orders items by orderNum, while equals matches by id alone, so
 * items with equal order numbers still differ unless their ids match. localPath, pushID,
 * firstPlayTime, isStarted and playingNetState are not read from the JSON and are filled only
 * through setters.
 */
package com.valrorel.domain_v3;

import com.galradex.domain.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaoLaAudio extends BaseModel implements Cloneable,Comparable{

	private static final long serialVersionUID = 1475732818049435194L;

	/**
	 * 播放URL
	 */
	private String playUrl;

	/**
	 * 海报
	 */
	private String picUrl;

	private int hearted;

	private String describe;

	/**
	 * 音频时长
	 */
	private long duration;

	/**
	 * 是否录播 
	 */
	private boolean isRecord = false;

	/**
	 * 闹钟ID
	 */
	private int clockID;

	private long albumID;

	private String albumName;

	private int audioSize;

	private int audioType;

	private int cacheType;

	private String mp3PlayUrl;

	private long firstPlayTime;

	private int playingNetState;

	private long pushID;

	private List<Host> hostList;

	private int orderNum; // 音频排序号

	private String localPath; // 本地路径

	private boolean isStarted = false;

	@Override
	public int compareTo(Object another) {
		// The argument must be a KaoLaAudio, or the cast throws ClassCastException. Ordering uses
		// orderNum only.
		return compareOrder((KaoLaAudio)another);
	}

	@Override
	public boolean equals(Object o) {
		// Checks identity first, then null, then compares ids. Any object that is not a KaoLaAudio
		// is unequal, and fields such as name or orderNum play no part.
		if (this == o) {
			return true;
		} else {
			if (o == null) {
				return false;
			}
			if (o instanceof KaoLaAudio) {
				boolean isEqual = this.getId() == ((KaoLaAudio) o).getId();
				return isEqual ? isEqual : false;
			} else {
				return false;
			}
		}
	}

	/** 
	 * json转Object类 
	 */
	@Override
	public boolean parseJson(JSONObject json) {

		// Every key is optional, and a missing key leaves its field as it was. Any JSONException
		// or NumberFormatException returns false, with the fields read before the failure already
		// set.
		try {
			if (json.has("albumID"))
				setAlbumID(json.getLong("albumID"));
			if (json.has("albumName"))
				setAlbumName(json.getString("albumName"));
			if (json.has("audioID"))
				setId(json.getLong("audioID"));
			if (json.has("audioName"))
				setName(json.getString("audioName"));
			if (json.has("audioType"))
				setAudioType(json.getInt("audioType"));
			if (json.has("cacheType"))
				setCacheType(json.getInt("cacheType"));
			if (json.has("clockID")) {
				// clockID is read as a string. An empty value becomes -1, a numeric one such as
				// "12" becomes 12, and a non-numeric one throws NumberFormatException, which the
				// catch below turns into false.
				String clockIDStr = json.getString("clockID");
				if (clockIDStr.length() > 0) {
					setClockID(Integer.valueOf(clockIDStr));
				} else {
					setClockID(-1);
				}

			}
			if (json.has("duration"))
				setDuration(json.getLong("duration"));
			if (json.has("fileSize"))
				setAudioSize(json.getInt("fileSize"));
			if (json.has("hearted"))
				setHearted(json.getInt("hearted"));
			if (json.has("mp3PlayUrl"))
				setMp3PlayUrl(json.getString("mp3PlayUrl"));
			if (json.has("hostList") ) {
				// Host parsing is delegated to parseHostList. Its false result is rethrown as a
				// JSONException so that one catch reports every failure.
				if (! parseHostList(json.getJSONArray("hostList"))) {
					throw new JSONException("主持人解析错误");
				}
				
			}

			if (json.has("orderNum"))
				setOrderNum(json.getInt("orderNum"));
			if (json.has("pic"))
				setPicUrl(json.getString("pic"));
			if (json.has("playUrl"))
				setPlayUrl(json.getString("playUrl"));

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * A null or empty array returns true and leaves hostList unchanged. The new list replaces
	 * hostList only after every host has parsed, so a failure returns false and leaves the
	 * previous list in place.
	 */
	public boolean parseHostList(JSONArray hostsArray) {
		
		try {
			if (hostsArray != null && hostsArray.length() > 0) {
				List<Host> hostLists = new ArrayList<Host>();
				for (int index = 0; index < hostsArray.length(); index++) {
					Host host = new Host();
					if (! host.parseJson(hostsArray.getJSONObject(index))) {
						throw new JSONException("主持人解析错误");
					}
					hostLists.add(host);
				}
				this.setHostList(hostLists);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getHearted() {
		return hearted;
	}

	public void setHearted(int hearted) {
		this.hearted = hearted;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getClockID() {
		return clockID;
	}

	public void setClockID(int clockID) {
		this.clockID = clockID;
	}

	public long getAlbumID() {
		return albumID;
	}

	public void setAlbumID(long albumID) {
		this.albumID = albumID;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public List<Host> getHostList() {
		return hostList;
	}

	public void setHostList(List<Host> hostList) {
		this.hostList = hostList;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getAudioType() {
		return audioType;
	}

	public void setAudioType(int audioType) {
		this.audioType = audioType;
	}

	public int getCacheType() {
		return cacheType;
	}

	public void setCacheType(int cacheType) {
		this.cacheType = cacheType;
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares the same hostList instance with this
	 * object.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int getAudioSize() {
		return audioSize;
	}

	public void setAudioSize(int audioSize) {
		this.audioSize = audioSize;
	}

	public String getMp3PlayUrl() {
		return mp3PlayUrl;
	}

	public void setMp3PlayUrl(String mp3PlayUrl) {
		this.mp3PlayUrl = mp3PlayUrl;
	}

	public long getFirstPlayTime() {
		return firstPlayTime;
	}

	public void setFirstPlayTime(long firstPlayTime) {
		this.firstPlayTime = firstPlayTime;
	}

	public int getPlayingNetState() {
		return playingNetState;
	}

	public void setPlayingNetState(int playingNetState) {
		this.playingNetState = playingNetState;
	}

	public boolean isRecord() {
		return isRecord;
	}

	public void setRecord(boolean isRecord) {
		this.isRecord = isRecord;
	}

	public boolean isStarted() {
		return isStarted;
	}

	public void setStarted(boolean isStarted) {
		this.isStarted = isStarted;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public long getPushId() {
		return pushID;
	}

	public void setPushId(long pushID) {
		this.pushID = pushID;
	}

	/**
	 * Reads the format hostsToString writes: host JSON objects joined by ||, or a single object
	 * when no separator appears. Null or empty input does nothing. Any exception, such as
	 * malformed JSON, is caught and printed, and hostList keeps its previous value because it is
	 * replaced only after the loop.
	 */
	public void parseHostsFromString(String hostListStr){
		if (hostListStr != null && hostListStr.length() > 0) {
			try {
				String[] hostJsons = null;
				if (! hostListStr.contains("||")) {
					hostJsons = new String[1];
					hostJsons[0] = hostListStr;
				} else {
					hostJsons = hostListStr.split("\\|\\|");
				}
				List<Host> hosts = new ArrayList<Host>();
				for (int i = 0; i < hostJsons.length; i++) {
					Host host = new Host();
					host.parseJson(new JSONObject(hostJsons[i]));
					hosts.add(host);
				}
				if (! hosts.isEmpty()) {
					this.setHostList(hosts);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Appends each host's JSON followed by || and then trims the final separator, so two hosts
	 * give {...}||{...}. A null or empty list gives an empty string.
	 */
	public String hostsToString() {
		String hostListJsons = "";
		if (this.getHostList() != null) {
			for (Host host : this.getHostList()) {
				hostListJsons += host.toJson().toString() + "||";
			}
			if (hostListJsons.endsWith("||")) {
				hostListJsons = hostListJsons.substring(0,hostListJsons.length()-2);
			}
		}
		
		return hostListJsons;
	}


	/** 
	 * 根据order值的大小比较音频
	 */
	public int compareOrder(KaoLaAudio lRadio) {
		// Returns 1, 0 or -1 from the two order numbers: 3 against 7 gives -1, and 7 against 7
		// gives 0.
		return orderNum > lRadio.orderNum ? 1 : (orderNum == lRadio.orderNum ? 0 : -1);
	}

}
