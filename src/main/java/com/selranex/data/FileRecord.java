package com.selranex.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.selranex.util.RouteFileManager;

/**
 * A route or camera file the app recorded or downloaded: one row of RouteFileDatabase. Sorting
 * puts newer files first (RouteFileManager.compareFileNames).
 */
public class FileRecord implements Comparable<FileRecord> {

	public String fileName;
	public String area;
	public int isUpload;

	public FileRecord() {
	}

	public FileRecord(Cursor cursor) {
		fileName = cursor.getString(cursor.getColumnIndex("fileName"));
		area = cursor.getString(cursor.getColumnIndex("area"));
		isUpload = cursor.getInt(cursor.getColumnIndex("isUpload"));
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("_id", fileName);
		values.put("fileName", fileName);
		values.put("area", area);
		values.put("isUpload", isUpload);
		return values;
	}

	@Override
	public int compareTo(FileRecord another) {
		return RouteFileManager.compareFileNames(fileName, another.fileName);
	}
}
