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
 * angle and distance hold the offset coordinates sent with a change.
 */
public class DogPoint extends DogPtItem {

	public String dogId;
	public int playNum;
	public int isUpload;
	public int isUploaded;
	public int carSpeed;
	public String track;
	public float angle;
	public float distance;

	public DogPoint() {
	}

	/**
	 * A camera at the car's place and heading; type is the style the user picked.
	 */
	public DogPoint(MyLocation loc, String dogId, int type, String track) {
		this.dogId = dogId;
		this.longi = loc.getLongitude();
		this.lati = loc.getLatitude();
		this.azimuth = loc.getDirection();
		this.carSpeed = loc.getSpeed();
		this.type = type;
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
	 * The camera style the server takes. A user-added camera keeps the style picked in the app
	 * as its type (its speed limit is part of that style), so the style is the type.
	 */
	public int toCameraStyle(int type, int speedLimit) {
		return type;
	}
}
