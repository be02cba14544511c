/*
 * Stores settings in the private "sd.lk" SharedPreferences file through a lazily created
 * singleton. Its boolean and string helpers read defaults of false and null, and
 * recordUserActivity appends entries to a JSON array kept as one string.
 */
package com.selranex.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.selranex.DogApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdPreferences {

	private static SdPreferences instance;

	SharedPreferences preferences = null;

	/**
	 * DogApp.appContext must be set before the first getInstance.
	 */
	private SdPreferences() {

		preferences = DogApp.appContext.getSharedPreferences("sd.lk",Context.MODE_PRIVATE);

	}public static synchronized SdPreferences getInstance() {
		// getInstance is synchronized, so concurrent first calls still create one instance.
		if (null == instance) {
			instance = new SdPreferences();
		}
		return instance;
	}

    /**
     * Returns false when the key was never written.
     */
    public boolean isPlayDogEnabled() {
        return getBoolean("isPlayDog");
    }
	   public void setBoolean(String key, boolean isTrue){
			// commit writes synchronously on the calling thread, and its success result is
			// discarded.
			Editor editor =preferences.edit();
			editor.putBoolean(key, isTrue);
			editor.commit();
		}
		public boolean getBoolean(String key){
			return preferences.getBoolean(key, false);
		}
		public String getString(String key){
			return preferences.getString(key, null);
		}
		public void setString(String key,String value){
			Editor editor =preferences.edit();
			editor.putString(key, value);
			editor.commit();
		}
		
/**
 * 记录用户行为信息	
 * @param activeTime
 * 			用户操作时间
 * @param network
 * 			网络状态
 */
		public void recordUserActivity(long activeTime,int network){
			// Reads the whole stored array, appends an object with activeTime and network, and
			// writes the array back, so one stored entry becomes two. A stored string that is not
			// a JSON array throws JSONException, and the new entry is dropped.
			String activityStr =preferences.getString("activityUserInfo",null);
			JSONArray jSONArray;
			try {
				if (activityStr != null) {
					jSONArray = new JSONArray(activityStr);

				}else {
					jSONArray =new JSONArray();
				}
				JSONObject json =new JSONObject();
				json.put("activeTime", activeTime);
				json.put("network", network);
				jSONArray.put(json);
				setString("activityUserInfo", jSONArray.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
}
