package com.selranex.data;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One grid of camera data as the server sends it ("TrafficGrids" of getCameras): one row of
 * GridDogDatabase.
 */
public class GridRecord {

	public int gridID;
	public int gridVers;
	public String dataBlob;

	public GridRecord() {
	}

	/**
	 * Reads GridID, GridVers and DataBlob; false when one is missing.
	 */
	public boolean parseFromJson(JSONObject json) {
		try {
			gridID = json.getInt("GridID");
			gridVers = json.getInt("GridVers");
			dataBlob = json.getString("DataBlob");
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("_id", String.valueOf(gridID));
		values.put("gridID", gridID);
		values.put("gridVers", gridVers);
		values.put("dataBlob", dataBlob);
		return values;
	}
}
