/*
 * Stores playback records in a single SQLite table, PlayTimeStat, through one shared helper
 * instance, with one row per record keyed by recordTime. saveRecord first calls getRecord to look
 * up an existing row, then inserts or updates inside a transaction. toValues and fromCursor
 * convert between PlayTimeRecord fields and table columns, so their column names must match the
 * schema in onCreate. The schema version is 5, and an upgrade recreates the table empty.
 */
package com.valrorel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selranex.DogApp;

/**
 * 音频总播放时长数据库操作
 * 
 */
public final class PlayTimeStatDao extends SQLiteOpenHelper {

	/**
	 * 播放音频记录
	 * 
	 */
	public static final class PlayTimeRecord {

		/**
		 * recordTime is the table's primary key, so saving a second record with the same
		 * recordTime overwrites the first instead of adding a row.
		 */
		private long recordTime;// 记录的时间

		private long audioId;// 音频ID

		private long duration; // 总时长

		private long progress; // 播放进度

		private int percent;// 百分比

		private long audioFrom; // 音频来源ID

		private int audioStatus;// 音频从属状态

		private int network;// 联网状态

		private long startTime; // 开始播放的时间

		private long albumId; // 专辑ID

		private String audioName; // 音频名称

		public long getAudioId() {
			return audioId;
		}

		public void setAudioId(long audioId) {
			this.audioId = audioId;
		}

		public long getProgress() {
			return progress;
		}

		public void setProgress(long progress) {
			this.progress = progress;
		}

		public long getDuration() {
			return duration;
		}

		public void setDuration(long duration) {
			this.duration = duration;
		}

		public int getPercent() {
			return percent;
		}

		public void setPercent(int percent) {
			this.percent = percent;
		}

		public long getAudioFrom() {
			return audioFrom;
		}

		public void setAudioFrom(long audioFrom) {
			this.audioFrom = audioFrom;
		}

		public int getAudioStatus() {
			return audioStatus;
		}

		public void setAudioStatus(int audioStatus) {
			this.audioStatus = audioStatus;
		}

		public long getRecordTime() {
			return recordTime;
		}

		public void setRecordTime(long recordTime) {
			this.recordTime = recordTime;
		}

		public int getNetwork() {
			return network;
		}

		public void setNetwork(int network) {
			this.network = network;
		}

		@Override
		public String toString() {
			return "recordTime=" + recordTime + "; audioID=" + audioId;
		}

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public long getAlbumId() {
			return albumId;
		}

		public void setAlbumId(long albumId) {
			this.albumId = albumId;
		}

		public String getAudioName() {
			return audioName;
		}

		public void setAudioName(String audioName) {
			this.audioName = audioName;
		}

	}

	private static final String DB_NAME = "playTimeStat.db";

	private static PlayTimeStatDao instance;

	private PlayTimeStatDao() {
		// Version 5 is the schema version; raising it makes onUpgrade drop every stored row.
		// DogApp.appContext must already be set before the first getInstance call.
		super(DogApp.appContext, DB_NAME, null, 5);
	}

	/**
	 * Synchronized so that two threads calling this at the same time cannot each create their own
	 * helper.
	 */
	public synchronized static PlayTimeStatDao getInstance() {
		if (instance == null)
			instance = new PlayTimeStatDao();
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every name here must match the strings used in fromCursor and toValues; renaming a
		// column in only one place breaks reads or writes.
		String sql = "CREATE TABLE PlayTimeStat(recordTime INTEGER PRIMARY KEY,audioID INTEGER,duration INTEGER,progress INTEGER,percent INTEGER,network INTEGER,audioStatus INTEGER,audioFrom INTEGER,"
				+ "startTime INTEGER,albumID INTEGER,audioName CHAR)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading does not migrate data: the table is dropped and recreated empty.
		db.execSQL("DROP TABLE IF EXISTS PlayTimeStat");
		onCreate(db);
	}

	/**
	 * The caller owns the returned Cursor and must close it, as getRecord does.
	 */
	public Cursor rawQuery4(String sql, String[] args) {
		SQLiteDatabase db = getReadableDatabase();
		return db.rawQuery(sql, args);
	}

	/**
	 * 持久化播放时长记录
	 */
	public void saveRecord(PlayTimeRecord record) {
		// 查找历史记录
		PlayTimeRecord oldRecord = getRecord(record.getRecordTime());
		// A null result means no row has this recordTime, so a new row is inserted; otherwise the
		// existing row is overwritten.
		if (oldRecord == null) {
			SQLiteDatabase database = this.getWritableDatabase();
			database.beginTransaction();
			try {
				database.insert("PlayTimeStat", null, toValues(record));
				database.setTransactionSuccessful();
			} finally {
				// endTransaction commits only if setTransactionSuccessful was reached; if insert
				// throws, the transaction is rolled back instead.
				database.endTransaction();
			}
		} else {

			SQLiteDatabase database = this.getWritableDatabase();
			database.beginTransaction();
			try {
				// Matches on the key as a string argument; for example, recordTime 12345 becomes
				// "12345". Every column, including recordTime itself, is replaced with the
				// record's current values.
				database.update("PlayTimeStat", toValues(record), "recordTime=?", new String[] { String.valueOf(record.getRecordTime()) });
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}

	}

	/**
	 * 获取每一次播放记录
	 */
	public PlayTimeRecord getRecord(long time) {
		// 查找历史记录
		String sql = "SELECT * FROM PlayTimeStat WHERE recordTime=?";
		PlayTimeRecord record = null;
		Cursor cursor = rawQuery4(sql, new String[] { String.valueOf(time) });
		if (cursor != null) {
			// Only the first row is read, and because recordTime is unique there can be at most
			// one. An empty result leaves record null.
			if (cursor.moveToFirst())
				record = fromCursor(cursor);

			cursor.close();
		}

		return record;
	}

	/**
	 * Reads only the row the cursor is currently positioned on, so the caller must move it there
	 * first. A null cursor yields null rather than an empty record.
	 */
	public static PlayTimeRecord fromCursor(Cursor cursor) {
		if (cursor == null)
			return null;

		PlayTimeRecord model = new PlayTimeRecord();
		model.setRecordTime(cursor.getLong(cursor.getColumnIndex("recordTime")));
		model.setAudioId(cursor.getLong(cursor.getColumnIndex("audioID")));
		model.setProgress(cursor.getLong(cursor.getColumnIndex("progress")));
		model.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
		model.setPercent(cursor.getInt(cursor.getColumnIndex("percent")));
		model.setNetwork(cursor.getInt(cursor.getColumnIndex("network")));
		model.setAudioFrom(cursor.getLong(cursor.getColumnIndex("audioFrom")));
		model.setAudioStatus(cursor.getInt(cursor.getColumnIndex("audioStatus")));
		model.setStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
		model.setAlbumId(cursor.getLong(cursor.getColumnIndex("albumID")));
		model.setAudioName(cursor.getString(cursor.getColumnIndex("audioName")));
		return model;
	}

	private static ContentValues toValues(PlayTimeRecord result) {
		ContentValues values = new ContentValues();

		// These keys must match the column names in onCreate, including the upper-case "ID" in
		// audioID and albumID.
		values.put("recordTime", result.getRecordTime());
		values.put("audioID", result.getAudioId());
		values.put("progress", result.getProgress());
		values.put("duration", result.getDuration());
		values.put("percent", result.getPercent());
		values.put("network", result.getNetwork());
		values.put("audioFrom", result.getAudioFrom());
		values.put("audioStatus", result.getAudioStatus());
		values.put("startTime", result.getStartTime());
		values.put("albumID", result.getAlbumId());
		values.put("audioName", result.getAudioName());

		return values;
	}
}
