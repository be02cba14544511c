/*
 * Maps KaoLaAudio objects to rows of the Audio table and back. DownloadStatusDao reuses
 * audioToValues and cursorToAudio for its own rows, so those two methods must stay free of
 * anything specific to this table. Values built through toContentValues are stamped with the
 * current time as DownloadTime, and findAll lists rows newest first by that time. The list of
 * hosts is stored in one text column, written with hostsToString and read back with
 * parseHostsFromString.
 */
package com.valrorel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.valrorel.domain_v3.KaoLaAudio;
import com.galradex.domain.BaseModel;
import com.galradex.playrecord.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class KaoLaAudioDao extends BaseDao{

	@Override
	public ContentValues toContentValues(BaseModel model) {
		// Every value set built through this hook carries a fresh DownloadTime, which findAll
		// later sorts on.
		return audioToValuesWithTime((KaoLaAudio) model);
	}

	@Override
	public BaseModel toModel(Cursor cursor) {
		return cursorToAudio(cursor);
	}
	private static KaoLaAudioDao instance;

	/**
	 * Lazy singleton; DownloadStatusDao also calls this to reach the shared converters.
	 */
	public static synchronized KaoLaAudioDao getInstance() {
		if (instance == null) {
			instance = new KaoLaAudioDao();
		}
		return instance;
	}

	@Override
	public List<KaoLaAudio> findAll() {

		List<KaoLaAudio> result = new ArrayList<KaoLaAudio>();

		new CursorTask() {

			@Override
			protected Cursor openCursor() {

				// DESC puts the most recently stamped row first.
				String sql = "SELECT * FROM " + tableName 
						+ " ORDER BY DownloadTime DESC";
				return rawQuery2(sql, new String[0]);
			}

			@Override
			protected void processCursor(Cursor cursor) {
				if (cursor == null) {
					return;
				}

				if (cursor.moveToFirst()) {
					do {
						KaoLaAudio item = cursorToAudio(cursor);
						result.add(item);
					} while (cursor.moveToNext());
				}

				// The finally block in execute calls closeCursor once more; the field is null by
				// then, so nothing happens.
				closeCursor();

			}
		}.execute();

		return result;
	}

	private KaoLaAudioDao() {
		super("kaolaAudio.db", "Audio", 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// DownloadTime exists only in this table, which is why audioToValues leaves it out.
		db.execSQL("create table Audio" 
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
				+ ",host CHAR"
				+", DownloadTime INTEGER"
				+ ")"   
				);
		}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("DROP TABLE IF EXISTS Audio");
			onCreate(db);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Reads by column name, so it works on any cursor that has these columns, including rows of
	 * the KaoLaDownloadStatus table; it does not move the cursor.
	 */
	public KaoLaAudio cursorToAudio(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		KaoLaAudio audio = new KaoLaAudio();
		int index;

		index = cursor.getColumnIndex("ID");
		audio.setId(cursor.getLong(index));

		index = cursor.getColumnIndex("Name");
		audio.setName(cursor.getString(index));

		index = cursor.getColumnIndex("Duration");
		// Stored and read as int, so a duration beyond the int range would not round-trip.
		audio.setDuration(cursor.getInt(index));

		index = cursor.getColumnIndex("PlayURL");
		audio.setPlayUrl(cursor.getString(index));

		index = cursor.getColumnIndex("PicUrl");
		audio.setPicUrl(cursor.getString(index));

		index = cursor.getColumnIndex("Hearted");
		audio.setHearted(cursor.getInt(index));

		index = cursor.getColumnIndex("Description");
		audio.setDescribe(cursor.getString(index));

		index = cursor.getColumnIndex("ClockID");
		audio.setClockID(cursor.getInt(index));

		index = cursor.getColumnIndex("AlbumID");
		audio.setAlbumID(cursor.getLong(index));

		index = cursor.getColumnIndex("AlbumName");
		audio.setAlbumName(cursor.getString(index));

		index = cursor.getColumnIndex("OrderNum");
		audio.setOrderNum(cursor.getInt(index));

		index = cursor.getColumnIndex("AudioType");
		audio.setAudioType(cursor.getInt(index));
		
		index = cursor.getColumnIndex("CacheType");
		audio.setCacheType(cursor.getInt(index));
		
		index = cursor.getColumnIndex("AudioSize");
		audio.setAudioSize(cursor.getInt(index));
		
		index = cursor.getColumnIndex("Mp3PlayUrl");
		audio.setMp3PlayUrl(cursor.getString(index));
		
		index = cursor.getColumnIndex("LocalPath");
		audio.setLocalPath(cursor.getString(index));
		
		index = cursor.getColumnIndex("PushID");
		audio.setPushId(cursor.getLong(index));
		
		index = cursor.getColumnIndex("host");
		// The host column holds the hosts flattened to one string; this rebuilds the list on the
		// object.
		audio.parseHostsFromString(cursor.getString(index));
		
		return audio;
	}

	/**
	 * Builds only the columns shared with the KaoLaDownloadStatus table, with no DownloadTime key,
	 * so both DAOs can use it.
	 */
	public ContentValues audioToValues(KaoLaAudio audio) {
		ContentValues values = new ContentValues();
		values.put("ID", audio.getId());
		values.put("Name", audio.getName());
		values.put("Duration", audio.getDuration());
		values.put("PlayURL", audio.getPlayUrl());
		values.put("PicUrl", audio.getPicUrl());
		values.put("Hearted", audio.getHearted());
		values.put("Description", audio.getDescribe());
		values.put("ClockID", audio.getClockID());
		values.put("AlbumID", audio.getAlbumID());
		values.put("AlbumName", audio.getAlbumName());
		values.put("OrderNum", audio.getOrderNum());
		values.put("AudioType", audio.getAudioType());
		values.put("CacheType", audio.getCacheType());
		values.put("AudioSize", audio.getAudioSize());
		values.put("Mp3PlayUrl", audio.getMp3PlayUrl());
		values.put("LocalPath", audio.getLocalPath());
		values.put("PushID", audio.getPushId());
		values.put("host", audio.hostsToString());
		return values;
	}
	
	public ContentValues audioToValuesWithTime(KaoLaAudio audio) {
		ContentValues values = audioToValues(audio);
		// Milliseconds since the epoch at the moment of the write, not the time the audio was
		// created.
		long time = System.currentTimeMillis();
		values.put("DownloadTime", time);
		return values;
	}
}
