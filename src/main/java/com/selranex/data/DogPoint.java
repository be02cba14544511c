package com.selranex.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrator.model.DogPtItem;
import com.selranex.location.MyLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A camera the user added (or one the server returns as added by this user): one row of
 * AddedDogDatabase. isUploaded: the add reached the server; isUpload: the last change did.
 * mapLatitude and mapLongitude hold the offset coordinates sent with a change.
 */
public class DogPoint extends DogPtItem {

	public String dogId;
	public int playNum;
	public int isUpload;
	public int isUploaded;
	public int carSpeed;
	public String track;
	public float mapLatitude;
	public float mapLongitude;

	public DogPoint() {
	}

	/**
	 * A camera at the car's place and heading, of the style the user picked (DogFragment's
	 * choices: 1 red light, 2 illegal, 3 mobile speed check, 4..12 speed limit 40..120), stored
	 * as the engine's type and speed limit (the types DogAddedActivity draws: 1, 21, 141, 11).
	 */
	public DogPoint(MyLocation loc, String dogId, int style, String track) {
		this.dogId = dogId;
		this.longi = loc.getLongitude();
		this.lati = loc.getLatitude();
		this.azimuth = loc.getDirection();
		this.carSpeed = loc.getSpeed();
		if (style == 2) {
			this.type = 21;
		} else if (style == 3) {
			this.type = 141;
		} else if (style >= 4) {
			this.type = 11;
			this.speedLimit = (style - 4) * 10 + 40;
		} else {
			this.type = 1;
		}
		this.track = track;
	}

	public DogPoint(Cursor cursor) {
		dogId = cursor.getString(cursor.getColumnIndex("dogID"));
		longi = cursor.getDouble(cursor.getColumnIndex("longi"));
		lati = cursor.getDouble(cursor.getColumnIndex("lati"));
		azimuth = cursor.getInt(cursor.getColumnIndex("azimuth"));
		type = cursor.getInt(cursor.getColumnIndex("type"));
		speedLimit = cursor.getInt(cursor.getColumnIndex("speedLimit"));
		playNum = cursor.getInt(cursor.getColumnIndex("playNum"));
		isUpload = cursor.getInt(cursor.getColumnIndex("isUpload"));
		isUploaded = cursor.getInt(cursor.getColumnIndex("isUploaded"));
		carSpeed = cursor.getInt(cursor.getColumnIndex("carSpeed"));
		track = cursor.getString(cursor.getColumnIndex("track"));
	}

	/**
	 * Reads one of the server's "AddCameras": needs AddedCameraId, Lon and Lat.
	 */
	public boolean parseFromJson(JSONObject json) {
		try {
			dogId = json.getString("AddedCameraId");
			longi = json.getDouble("Lon");
			lati = json.getDouble("Lat");
			azimuth = json.optInt("Direction");
			type = json.optInt("Type");
			speedLimit = json.optInt("Speed");
			playNum = json.optInt("PlayNum");
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("_id", dogId);
		values.put("dogID", dogId);
		values.put("longi", longi);
		values.put("lati", lati);
		values.put("azimuth", azimuth);
		values.put("type", type);
		values.put("speedLimit", speedLimit);
		values.put("playNum", playNum);
		values.put("isUpload", isUpload);
		values.put("isUploaded", isUploaded);
		values.put("carSpeed", carSpeed);
		values.put("track", track);
		return values;
	}

	/**
	 * The style (1..12) of an engine type and speed limit, the inverse of the constructor; like
	 * DogAddedActivity's icons, anything else counts as style 1.
	 */
	public int toCameraStyle(int type, int speedLimit) {
		switch (type) {
			case 21:
				return 2;
			case 141:
				return 3;
			case 11:
				if (speedLimit >= 40 && speedLimit <= 120 && speedLimit % 10 == 0) {
					return speedLimit / 10;
				}
				return 1;
			default:
				return 1;
		}
	}
}
