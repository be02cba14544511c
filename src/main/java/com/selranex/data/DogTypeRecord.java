package com.selranex.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrator.model.DogTypeItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A camera type as the server sends it ("MonitorTypes"): one row of DogTypeDatabase, keyed by
 * its subType.
 */
public class DogTypeRecord extends DogTypeItem {

	public String description;

	public DogTypeRecord() {
	}

	public DogTypeRecord(Cursor cursor) {
		dogName = cursor.getString(cursor.getColumnIndex("dogName"));
		subType = cursor.getInt(cursor.getColumnIndex("subType"));
		mainType = cursor.getInt(cursor.getColumnIndex("mainType"));
		dogPriority = cursor.getInt(cursor.getColumnIndex("dogPriority"));
		isPlaySpeed = cursor.getInt(cursor.getColumnIndex("isPlaySpeed"));
		description = cursor.getString(cursor.getColumnIndex("dogDecription"));
		speechIDs = cursor.getString(cursor.getColumnIndex("dogSpeechID"));
	}

	/**
	 * Needs SubType and MainType; the other keys are optional.
	 */
	public boolean parseFromJson(JSONObject json) {
		try {
			subType = json.getInt("SubType");
			mainType = json.getInt("MainType");
			dogName = json.optString("Name", "");
			dogPriority = json.optInt("Priority");
			isPlaySpeed = json.optInt("IsPlaySpeed");
			description = json.optString("Description", "");
			speechIDs = json.optString("SpeechID", "");
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("_id", String.valueOf(subType));
		values.put("dogName", dogName);
		values.put("subType", subType);
		values.put("mainType", mainType);
		values.put("dogPriority", dogPriority);
		values.put("isPlaySpeed", isPlaySpeed);
		values.put("dogDecription", description);
		values.put("dogSpeechID", speechIDs);
		return values;
	}
}
