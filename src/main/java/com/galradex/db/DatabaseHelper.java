package com.galradex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galradex.domain.Album;
import com.selranex.DogApp;

/**
 * The albums the player has seen, in table Aubum of album.db, keyed by album id. FirstDownloadTime
 * is kept when an album is saved again (EDogDownloadService sets it once).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper instance;

	public static synchronized DatabaseHelper getInstance() {
		if (instance == null) {
			instance = new DatabaseHelper();
		}
		return instance;
	}

	private DatabaseHelper() {
		super(DogApp.appContext, "album.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Aubum (ID INTEGER PRIMARY KEY, Name TEXT, Author TEXT, Description TEXT, "
				+ "PicUrl TEXT, SmallPicUrl TEXT, AudioNum INTEGER, FirstDownloadTime INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void saveAlbum(Album album) {
		ContentValues values = new ContentValues();
		values.put("Name", album.getName());
		values.put("Author", album.getAuthor());
		values.put("Description", album.getDescription());
		values.put("PicUrl", album.getPicUrl());
		values.put("SmallPicUrl", album.getSmallPicUrl());
		values.put("AudioNum", album.getAudioNumber());
		SQLiteDatabase db = getWritableDatabase();
		String[] id = new String[] { String.valueOf(album.getId()) };
		if (db.update("Aubum", values, "ID=?", id) == 0) {
			values.put("ID", album.getId());
			db.insert("Aubum", null, values);
		}
	}

	/**
	 * The stored album, without its audio list; null when unknown.
	 */
	public Album getAlbum(long id) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM Aubum WHERE ID=?",
				new String[] { String.valueOf(id) });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			Album album = new Album();
			album.setId(id);
			album.setName(cursor.getString(cursor.getColumnIndex("Name")));
			album.setAuthor(cursor.getString(cursor.getColumnIndex("Author")));
			album.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
			album.setPicUrl(cursor.getString(cursor.getColumnIndex("PicUrl")));
			album.setSmallPicUrl(cursor.getString(cursor.getColumnIndex("SmallPicUrl")));
			album.setAudioNumber(cursor.getInt(cursor.getColumnIndex("AudioNum")));
			album.setFirstDownloadTime(cursor.getLong(cursor.getColumnIndex("FirstDownloadTime")));
			return album;
		} finally {
			cursor.close();
		}
	}

	public Object getAlbumById(long id) {
		return getAlbum(id);
	}
}
