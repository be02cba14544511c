package com.selranex.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrator.model.MatchResultDog;

/**
 * A camera the driver reported as wrong: one row of ReportDogDatabase. A camera is named by its
 * grid version, grid id and index in that grid.
 */
public class GridDogRecord {

	public int gridVersion;
	public int gridId;
	public int dogIndex;
	public double longitude;
	public double latitude;
	public int type;
	public int speedLimit;
	public int isUploaded;

	/**
	 * The matcher gives coordinates in 1/100000 degree.
	 */
	public GridDogRecord(MatchResultDog dog, int gridVersion) {
		this.gridVersion = gridVersion;
		this.gridId = dog.gridID;
		this.dogIndex = dog.index;
		this.longitude = dog.longi / 100000.0d;
		this.latitude = dog.lati / 100000.0d;
		this.type = dog.type;
		this.speedLimit = dog.speedLimit;
	}

	public GridDogRecord(Cursor cursor) {
		gridVersion = cursor.getInt(cursor.getColumnIndex("gridVersion"));
		gridId = cursor.getInt(cursor.getColumnIndex("gridID"));
		dogIndex = cursor.getInt(cursor.getColumnIndex("dogIndex"));
		longitude = cursor.getDouble(cursor.getColumnIndex("longi"));
		latitude = cursor.getDouble(cursor.getColumnIndex("lati"));
		type = cursor.getInt(cursor.getColumnIndex("type"));
		speedLimit = cursor.getInt(cursor.getColumnIndex("speedLimit"));
		isUploaded = cursor.getInt(cursor.getColumnIndex("isUploaded"));
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("_id", String.format("%d_%d_%d", gridVersion, gridId, dogIndex));
		values.put("gridVersion", gridVersion);
		values.put("gridID", gridId);
		values.put("dogIndex", dogIndex);
		values.put("longi", longitude);
		values.put("lati", latitude);
		values.put("type", type);
		values.put("speedLimit", speedLimit);
		values.put("isUploaded", isUploaded);
		return values;
	}
}
