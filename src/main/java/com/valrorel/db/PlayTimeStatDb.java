/*
 * Singleton SQLiteOpenHelper for playTimeStat.db. Table PlayTimeStat holds one row per playback
 * record, keyed by recordTime. Writes go through single-statement transactions: saveRecord looks
 * up the key and then inserts or updates, and deleteRecord checks existence first. Reads use
 * queryRaw and fromCursor, and together with toContentValues they map the eleven columns to
 * PlayTimeRecord both ways.
 */
package com.valrorel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selranex.DogApp;

public class PlayTimeStatDb extends SQLiteOpenHelper {
    /**
     * Version 5. Any version change drops and recreates the table, discarding every stored record.
     */
    private static final int DATA_VERSION = 5;
	private static PlayTimeStatDb instance;
	
	private PlayTimeStatDb() {
		super(DogApp.appContext, "playTimeStat.db", null, DATA_VERSION);
	}
	
    /**
     * Synchronized lazy creation, so concurrent first calls share one helper on the application
     * context.
     */
    public static synchronized PlayTimeStatDb getInstance(){
        if(instance==null){
            instance=new PlayTimeStatDb();
        }
        return instance;
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// recordTime is the primary key, so two records with the same time cannot coexist;
		// saveRecord and deleteRecord look rows up by it.
		db.execSQL("CREATE TABLE PlayTimeStat(recordTime INTEGER PRIMARY KEY"
				+ ",audioID INTEGER"
				+ ",duration INTEGER"
				+ ",progress INTEGER"
				+ ",percent INTEGER"
				+ ",network INTEGER"
				+ ",audioStatus INTEGER"
				+ ",audioFrom INTEGER"
				+ ",startTime INTEGER"
				+ ",albumID INTEGER"
				+ ",audioName CHAR"
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS PlayTimeStat");
		onCreate(db);
	}

    /**
     * The caller owns the returned cursor and must close it. Queries always use the readable
     * database.
     */
    public Cursor queryRaw(String sql, String[] cmd) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(sql, cmd);
    }
    
	/**
	 * 新建 Record
	 */
	public void insertRecord(PlayTimeRecord data) {
		// setTransactionSuccessful before endTransaction commits the insert; if an exception is
		// thrown first, the transaction rolls back. SQLiteDatabase.insert reports a failure such
		// as a duplicate recordTime by returning -1 rather than throwing.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			db.insert("PlayTimeStat", null, toContentValues(data));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 如果不存在，insert，否则，update
	 */
	public void saveRecord(PlayTimeRecord data) {
		// The lookup and the write are separate calls, not one atomic step.
		if (getRecord(data.getRecordTime()) == null) {
			insertRecord(data);
		} else {
			updateRecord(data);
		}
	}

	/**
	 * 更新一条记录
	 */
	public void updateRecord(PlayTimeRecord data) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			// Matches rows by recordTime; if no row has that time, nothing changes.
			db.update("PlayTimeStat", toContentValues(data), "recordTime=?",
					new String[] { String.valueOf(data.getRecordTime()) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * 删除指定时间的 record
	 */
	public void deleteRecord(long recordTime) {
		// Reads the row first and skips the delete transaction when none exists.
		if (getRecord(recordTime) != null) {
			SQLiteDatabase db = this.getWritableDatabase();
			try {
				db.beginTransaction();
				db.delete("PlayTimeStat", "recordTime=?",
						new String[] { String.valueOf(recordTime) });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 获取指定时间的 record
	 */
	public PlayTimeRecord getRecord(long recordTime) {
		PlayTimeRecord re = null;
		// recordTime is bound as a string argument, which SQLite compares against the INTEGER
		// column.
		String sql = "SELECT * FROM PlayTimeStat WHERE recordTime=?";
		String[] cmd = { String.valueOf(recordTime) };
		Cursor cursor = queryRaw(sql, cmd);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				re = fromCursor(cursor);
			}
			cursor.close();
		}
		return re;
	}

    public PlayTimeRecord getFirstRecord() {
        PlayTimeRecord re = null;
        // LIMIT 0,1 means offset 0, count 1: the row with the smallest recordTime, or null when
        // the table is empty.
        String sql = "SELECT * FROM PlayTimeStat ORDER BY recordTime ASC LIMIT 0,1";
        String[] cmd = {  };
        Cursor cursor = queryRaw(sql, cmd);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                re = fromCursor(cursor);
            }
            cursor.close();
        }
        return re;
    }
	/**
	 * Reads the current row by column name, so the column order in onCreate does not matter.
	 */
	public PlayTimeRecord fromCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		PlayTimeRecord data = new PlayTimeRecord();
		data.setRecordTime(cursor.getLong(cursor.getColumnIndex("recordTime")));
		data.setAudioId(cursor.getLong(cursor.getColumnIndex("audioID")));
		data.setProgress(cursor.getLong(cursor.getColumnIndex("progress")));
		data.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
		data.setPercent(cursor.getInt(cursor.getColumnIndex("percent")));
		data.setNetwork(cursor.getInt(cursor.getColumnIndex("network")));
		data.setAudioFrom(cursor.getLong(cursor.getColumnIndex("audioFrom")));
		data.setAudioStatus(cursor.getInt(cursor.getColumnIndex("audioStatus")));
		data.setStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
		data.setAlbumId(cursor.getLong(cursor.getColumnIndex("albumID")));
		data.setAudioName(cursor.getString(cursor.getColumnIndex("audioName")));
		return data;
	}

	/**
	 * The keys must match the column names created in onCreate, or the insert and update calls
	 * fail.
	 */
	public ContentValues toContentValues(PlayTimeRecord data) {
		ContentValues values = new ContentValues();
		values.put("recordTime", data.getRecordTime());
		values.put("audioID", data.getAudioId());
		values.put("progress", data.getProgress());
		values.put("duration", data.getDuration());
		values.put("percent", data.getPercent());
		values.put("network", data.getNetwork());
		values.put("audioFrom", data.getAudioFrom());
		values.put("audioStatus", data.getAudioStatus());
		values.put("startTime", data.getStartTime());
		values.put("albumID", data.getAlbumId());
		values.put("audioName", data.getAudioName());
		return values;
	}

	/**
	 * Plain holder for one PlayTimeStat row; the setters do no validation.
	 */
	public static class PlayTimeRecord {
		private long recordTime;
		private long audioId;
		private long progress;
		private long duration;
		private int percent;
		private int network;
		private long audioFrom;
		private int audioStatus;
		private long startTime;
		private long albumId;
		private String audioName;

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
			// Prints only the key and the audio id.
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
}
