/*
 * Keeps the app's settings in one private SharedPreferences file, reached through a single lazily
 * created instance. Typed getters and put methods sit at the bottom, and each named accessor is a
 * thin wrapper around one of them with a fixed key. Every setter goes through a put method that
 * opens an editor and commits, so the value is written before the call returns. Getters fall back
 * to fixed defaults: null for strings, 0 for numbers, and false for booleans unless a default is
 * passed. A getter and setter pair only see each other's data while they use the identical key
 * literal.
 */
package com.valrorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.selranex.DogApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPrefs {

	private static AppPrefs instance = null;
	private SharedPreferences preferences = null;

	private AppPrefs() {
		// Runs on the first getInstance call, so DogApp.appContext must already be non-null by
		// then.
		preferences = DogApp.appContext.getSharedPreferences("kl.lk",
				Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that concurrent first calls still build only one instance; every later call
	 * returns the cached one.
	 */
	public static synchronized AppPrefs getInstance() {
		if (instance == null) {
			instance = new AppPrefs();
		}
		return instance;
	}

	public String getString(String key) {
		return preferences.getString(key, null);
	}

	public void putString(String key, String value) {
		Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread and its boolean result is discarded;
		// every put method below follows the same pattern.
		editor.commit();
	}

	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public long getLong(String key) {
		return preferences.getLong(key, 0);
	}

	public void putLong(String key, long value) {
		Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void putBoolean(String key, boolean bool) {
		Editor editor = preferences.edit();
		editor.putBoolean(key, bool);
		editor.commit();
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}

	// 下载相关
	public void setHasNewDownload(boolean bool) {
		putBoolean("hasNewDownload", bool);
	}

	// 更多相关
	// 上次播放的节目类型
	public int getMusicChannelType() {
		return getInt("musicChannelType");
	}

	public void setMusicChannelType(int index) {
		putInt("musicChannelType", index);
	}

	/**
	 * 记录用户存在的时间
	 * 
	 * @param milliseconds
	 */
	public void addActivityUserInfo(long milliseconds, int net) {
		// Reads the raw stored text with the same null default as getString; when nothing is
		// stored the list starts as an empty array.
		String value = preferences.getString("activityUserInfo", null);
		try {
			JSONArray userInfos;
			if (value != null) {
				userInfos = new JSONArray(value);
			} else {
				userInfos = new JSONArray();
			}
			JSONObject userInfo = new JSONObject();
			userInfo.put("activeTime", milliseconds);
			userInfo.put("network", net);
			// Each call appends one object holding activeTime and network and then rewrites the
			// whole array, so the stored string grows with every call.
			userInfos.put(userInfo);
			putString("activityUserInfo", userInfos.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setPlayDog(boolean playDog) {
		putBoolean("isPlayDog", playDog);
	}

	public boolean isPlayDog() {
		return getBoolean("isPlayDog");
	}

	/** 搜索下的热词 **/
	public String getSearchHotWords() {
		return getString("searchHotWords");
	}

	public void setSearchHotWords(String hotWords) {
		putString("searchHotWords", hotWords);
	}

	public void setVipUrl(String vipChannelIds) {
		putString("vipUrl", vipChannelIds);
	}

	/**
	 * 上次moji时间
	 * 
	 * @param time
	 */
	public void setLastMojiTime(long time) {
		// getLastMojiTime reads this exact key string, capitalization included, so a change to one
		// must be made in both.
		putLong("lastMojiTIme", time);
	}

	public long getLastMojiTime() {
		return getLong("lastMojiTIme");
	}

	/**
	 * 是否是简单播放模式
	 * 
	 * @param isSimple
	 */
	public void setSimplePlayModel(boolean isSimple) {
		putBoolean("isSimplePlayModel", isSimple);
	}

	public boolean isSimplePlayModel() {
		return getBoolean("isSimplePlayModel", false);
	}

	/**
	 * 是否显示过惊喜
	 * 
	 * @return
	 */
	public boolean isShownHasSupperise() {
		return getBoolean("isShownHasSupperise", false);
	}

	/**
	 * 设置惊喜已经显示过了
	 * 
	 * @param isShown
	 */
	public void setShownHasSupperise(boolean isShown) {
		putBoolean("isShownHasSupperise", isShown);
	}

	/**
	 * 是否显示过想听更多
	 * 
	 * @return
	 */
	public boolean isShownWantMore() {
		return getBoolean("isShownWantMore", false);
	}

	/**
	 * 设置想听更多已经显示过了
	 * 
	 * @param isShown
	 */
	public void setShownWantMore(boolean isShown) {
		putBoolean("isShownWantMore", isShown);
	}

	/**
	 * 是否已经滑动到下一个引导页
	 * 
	 * @return
	 */
	public boolean isScrolledToNext() {
		return getBoolean("isScrolledToNext", false);
	}

	/**
	 * 引导页已经滑动到下一个
	 */
	public void setScrolledToNext(boolean isScrolled) {
		putBoolean("isScrolledToNext", isScrolled);
	}

	/**
	 * 是否点击了FM电台引导
	 * 
	 * @return
	 */
	public boolean isScrolledToFm() {
		return getBoolean("isScrolledToFm", false);
	}

	/**
	 * 点击了FM电台
	 * 
	 * @param isScrolled
	 */
	public void setScrolledToFm(boolean isScrolled) {
		putBoolean("isScrolledToFm", isScrolled);
	}

	/**
	 * 是否点击了E狗信息
	 * 
	 * @return
	 */
	public  boolean isScrolledToEDog(){
		return getBoolean("isScrolledToEDog", false);
	}
	
	/**
	 * 点击了E狗信息
	 * 
	 * @param isScrolled
	 */
	public void setScrolledToEDog(boolean isScrolled) {
		putBoolean("isScrolledToEDog", isScrolled);
	}

	/**
	 * 是否已经进入到下载
	 * 
	 * @return
	 */
	public boolean isEnteredToDownload() {
		return getBoolean("isEnteredToDownload", false);
	}

	/**
	 * 设置已经查看过缓存页面
	 * 
	 * @param isEntered
	 */
	public void setEnteredToDownload(boolean isEntered) {
		putBoolean("isEnteredToDownload", isEntered);
	}

	/**
	 * 进度条引导页是否已经显示了出来
	 * 
	 * @return
	 */
	public boolean isShownHasCache() {
		return getBoolean("isShownHasCache", false);
	}

	/**
	 * 进度条引导页已经显示过了
	 */
	public void setShownHasCache(boolean isShown) {
		putBoolean("isShownHasCache", isShown);
	}

	/**
	 * 点击退出面板是否已经显示过了
	 * 
	 * @return
	 */
	public boolean isShownExit() {
		return getBoolean("isShownExit", false);
	}

	/**
	 * 点击退出面板已经显示过了
	 * 
	 * @param isShown
	 */
	public void setShownExit(boolean isShown) {
		putBoolean("isShownExit", isShown);
	}

	/**
	 * 设置默认频道
	 * 
	 * @param id
	 */
	public void setDefaultChannel(int id) {
		putInt("defaultChannelInt", id);
	}

	/**
	 * 获取默认频道
	 */
	public int getDefaultChannel() {
		// A missing key reads as 0 and maps to 1; any other stored n maps to n + 2. For example,
		// stored 1 returns 3 and stored 4 returns 6. setDefaultChannel(0) therefore reads back as
		// 1, and 2 is never returned.
		int id = getInt("defaultChannelInt");
		if (id == 0) {
			id = 1;
		} else {
			id = id + 2;
		}
		return id;
	}

	/**
	 * 速度显示次数
	 */
	public int getShowPressSpeedoTime() {
		// Returns 0 until a value has been set.
		return getInt("showPressSpeedoTime");
	}

	public void setShowPressSpeedoTime(int time) {
		putInt("showPressSpeedoTime", time);
	}

}
