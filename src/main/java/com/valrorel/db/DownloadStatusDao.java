/*
 * Stores download status rows for audio items. Each row holds every audio column that
 * KaoLaAudioDao writes, plus the file size, the completed size and the insert time. Converting in
 * either direction first hands the audio fields to KaoLaAudioDao's singleton, then adds or reads
 * the three extra columns. findAll returns rows oldest first by insert time, read inside a
 * CursorTask.
 */
package com.valrorel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.valrorel.domain.KaoLaDownloadStatus;
import com.valrorel.domain_v3.KaoLaAudio;
import com.galradex.domain.BaseModel;
import com.galradex.playrecord.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class DownloadStatusDao extends BaseDao{
	
	private static DownloadStatusDao instance;
	@Override
	public ContentValues toContentValues(BaseModel model) {
		return statusToValues((KaoLaDownloadStatus) model);
	}

	@Override
	public BaseModel toModel(Cursor cursor) {
		return cursorToStatus(cursor);
	}

	public static synchronized DownloadStatusDao getInstance() {
		if (instance == null) {
			instance = new DownloadStatusDao();
		}
		return instance;
	}
	
	/**
	 * The super call inside saveStatus is what keeps this override from calling itself forever.
	 */
	@Override
	public void insert(BaseModel model) {
		saveStatus((KaoLaDownloadStatus) model);
	}
	public void saveStatus(KaoLaDownloadStatus status) {
		super.insert(status);
	}


	/**
	 * Uses audioToValues rather than audioToValuesWithTime because this table has no DownloadTime
	 * column.
	 */
	public ContentValues statusToValues(KaoLaDownloadStatus status) {
		ContentValues values = KaoLaAudioDao.getInstance().audioToValues(status);
		values.put("FileSize", status.getFileSize());
		values.put("CompleteSize", status.getCompleteSize());
		values.put("InsertTimeInMillis", status.getInsertTimeInMillis());
		return values;
	}
	
	@Override
	public List<KaoLaDownloadStatus> findAll(){

		// Final so the anonymous CursorTask can add to it; the list stays empty when the query
		// finds nothing.
		final List<KaoLaDownloadStatus> result = new ArrayList<KaoLaDownloadStatus>();

		new CursorTask() {

			@Override
			protected Cursor openCursor() {

				String sql = "SELECT * FROM " + tableName 
						+ " ORDER BY InsertTimeInMillis ASC";
				// No placeholders in the query, hence the empty argument array.
				return rawQuery2(sql, new String[0]);
			}

			@Override
			protected void processCursor(Cursor cursor) {
				if (cursor == null) {
					return;
				}

				// moveToFirst returns false on an empty result, so no row is read.
				if (cursor.moveToFirst()) {
					do {
						KaoLaDownloadStatus item = cursorToStatus(cursor);
						result.add(item);
					} while (cursor.moveToNext());
				}

				// execute's finally calls closeCursor again; since the field was already set to
				// null, that second call does nothing.
				closeCursor();

			}
		}.execute();

		return result;
	
	}	

	/**
	 * The audio fields come from the same current row; FileSize and CompleteSize are read as int,
	 * InsertTimeInMillis as long.
	 */
	public KaoLaDownloadStatus cursorToStatus(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		KaoLaAudio audio = KaoLaAudioDao.getInstance().cursorToAudio(cursor);
		KaoLaDownloadStatus status = new KaoLaDownloadStatus(audio);
		int index;
		
		index = cursor.getColumnIndex("FileSize");
		status.setFileSize(cursor.getInt(index));
		
		index = cursor.getColumnIndex("CompleteSize");
		status.setCompleteSize(cursor.getInt(index));
		
		index = cursor.getColumnIndex("InsertTimeInMillis");
		status.setInsertTimeInMillis(cursor.getLong(index));
		return status;
	}

	private DownloadStatusDao() {
		super("kaoladownloadstatus.db", "KaoLaDownloadStatus", 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names must match the keys written by audioToValues and statusToValues, or writes
		// carrying those keys fail.
		db.execSQL("create table KaoLaDownloadStatus" 
				+ "(" 
				+ "ID INTEGER PRIMARY KEY " 
				+ ",Name CHAR " 
				+ ",Duration INTEGER " 
				+ ", PlayURL CHAR "
				+ ",PicUrl char "
				+ ",AudioSize INTEGER"
				+ ",Hearted INTEGER "
				+ ",Description CHAR "
				+ ",ClockID INTEGER "
				+ ",AlbumID INTEGER"
				+ ",AlbumName CHAR "
				+ ",AudioType INTEGER "
				+ ",OrderNum INTEGER "
				+ ",CacheType INTEGER"
				+ ",Mp3PlayUrl CHAR "
				+ ",LocalPath CHAR"
				+ ",PushID INTEGER"
				+ ",FileSize INTEGER"
				+ ", CompleteSize INTEGER"
				+ ", InsertTimeInMillis INTEGER"
				+ ",host CHAR"
				+ ")"   
				);
		}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A failed drop or create is only printed, so the upgrade goes on without the table.
		try {
			db.execSQL("DROP TABLE IF EXISTS KaoLaDownloadStatus");
			onCreate(db);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
