/*
 * Lazily created singleton that wraps the private "sd.lk" SharedPreferences file. It offers
 * boolean flags that can only be set to true, plain string values, and an append-only activity log
 * stored as one JSON array string. Every write uses commit, so it completes synchronously before
 * returning.
 */
package com.galradex;

import android.content.Context;
import android.content.SharedPreferences;

import com.selranex.DogApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharePreferences Helper
 */
public final class Preferences {

	private static Preferences instance;

	SharedPreferences preferences = null;

	private Preferences() {
		preferences = DogApp.appContext.getSharedPreferences(
				"sd.lk", Context.MODE_PRIVATE);
	}

	public synchronized static Preferences getInstance() {
		if (instance == null) {
			instance = new Preferences();
		}

		return instance;
	}

	public final boolean isPlayDog() {
		return getFlag("isPlayDog");
	}

	/**
	 * Flags can only be raised: setFlag always writes true and nothing here clears one, while
	 * getFlag reports false for keys never set.
	 */
	public final void setFlag(String key) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, true);
		editor.commit();
	}

	public final boolean getFlag(String key) {
		return preferences.getBoolean(key, false);
	}

	public final String getString(String key) {
		return preferences.getString(key, null);
	}

	public final void setString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Reads the stored array, or starts an empty one, appends an {activeTime, network} object and
	 * rewrites the whole string. For example, an empty log plus (1000, 1) becomes
	 * [{"activeTime":1000,"network":1}]. If the stored text is not valid JSON, the exception is
	 * printed and nothing is written. The read-modify-write is not synchronized.
	 */
	public final void recordActivity(long activeTime, int network) {
		String activityUserInfo = preferences.getString(
				"activityUserInfo", null);

		try {
			JSONArray activeSteps = null;
			if (activityUserInfo != null) {
				activeSteps = new JSONArray(activityUserInfo);
			} else {
				activeSteps = new JSONArray();
			}

			JSONObject stepUserInfo = new JSONObject();
			stepUserInfo.put("activeTime", activeTime);
			stepUserInfo.put("network", network);

			activeSteps.put(stepUserInfo);

			setString("activityUserInfo", activeSteps.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
