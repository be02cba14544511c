/*
 * Persists audio items in the Audio table of a SQLite database through one shared instance.
 * cursorToAudio and audioToValues map between rows and KaoLaAudio objects column by column.
 * toContentValues adds a DownloadTime stamp on top of audioToValues. findAll runs an AudioQuery
 * that reads every row, newest DownloadTime first. The column names used in both mappings must
 * match the schema created in onCreate.
 */
package com.valrorel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.valrorel.domain_v3.KaoLaAudio;
import com.galradex.database.BaseDao;
import com.galradex.domain.BaseModel;

import java.util.ArrayList;
import java.util.List;

public final class AudioDao
		extends
		BaseDao
{

	/**
	 * Created lazily by getInstance. The method is synchronized so that concurrent first calls
	 * still produce a single instance.
	 */
	private static AudioDao instance;

	public static synchronized AudioDao getInstance()
	{
		if (instance == null) instance = new AudioDao();
		return instance;
	}

	/**
	 * The list is filled synchronously inside execute. It comes back empty when the table has no
	 * rows, or partly filled when reading fails, because CursorQuery swallows exceptions from
	 * readCursor.
	 */
	public final List<KaoLaAudio> findAll()
	{
		ArrayList<KaoLaAudio> arraylist = new ArrayList<KaoLaAudio>();
		(new AudioQuery(this, arraylist)).execute();
		return arraylist;
	}

	/**
	 * Reads whichever row the cursor is already positioned on; the caller moves it, as AudioQuery
	 * does with moveToFirst and moveToNext. A null cursor yields null. DownloadTime is not read
	 * back. The host column goes through parseHostsFromString, which pairs with hostsToString in
	 * audioToValues.
	 */
	public static KaoLaAudio cursorToAudio(Cursor cursor)
	{
		KaoLaAudio kaolaaudio;
		if (cursor == null) kaolaaudio = null;
		else
		{
			kaolaaudio = new KaoLaAudio();
			kaolaaudio.id = cursor.getLong(cursor.getColumnIndex("ID"));
			kaolaaudio.name = cursor.getString(cursor.getColumnIndex("Name"));
			kaolaaudio.setDuration(cursor.getInt(cursor.getColumnIndex("Duration")));
			kaolaaudio.setPlayUrl(cursor.getString(cursor.getColumnIndex("PlayURL")));
			kaolaaudio.setPicUrl(cursor.getString(cursor.getColumnIndex("PicUrl")));
			kaolaaudio.setHearted(cursor.getInt(cursor.getColumnIndex("Hearted")));
			kaolaaudio.setDescribe(cursor.getString(cursor.getColumnIndex("Description")));
			kaolaaudio.setClockID(cursor.getInt(cursor.getColumnIndex("ClockID")));
			kaolaaudio.setAlbumID(cursor.getLong(cursor.getColumnIndex("AlbumID")));
			kaolaaudio.setAlbumName(cursor.getString(cursor.getColumnIndex("AlbumName")));
			kaolaaudio.setOrderNum(cursor.getInt(cursor.getColumnIndex("OrderNum")));
			kaolaaudio.setAudioType(cursor.getInt(cursor.getColumnIndex("AudioType")));
			kaolaaudio.setCacheType(cursor.getInt(cursor.getColumnIndex("CacheType")));
			kaolaaudio.setAudioSize(cursor.getInt(cursor.getColumnIndex("AudioSize")));
			kaolaaudio.setMp3PlayUrl(cursor.getString(cursor.getColumnIndex("Mp3PlayUrl")));
			kaolaaudio.setLocalPath(cursor.getString(cursor.getColumnIndex("LocalPath")));
			kaolaaudio.setPushId(cursor.getLong(cursor.getColumnIndex("PushID")));
			kaolaaudio.parseHostsFromString(cursor.getString(cursor.getColumnIndex("host")));
		}
		return kaolaaudio;
	}

	/**
	 * The audio must be non-null. Duration is stored as a Long here but read back with getInt.
	 * DownloadTime is left out; toContentValues adds it.
	 */
	public static ContentValues audioToValues(KaoLaAudio kaolaaudio)
	{
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("ID", Long.valueOf(kaolaaudio.id));
		contentvalues.put("Name", kaolaaudio.name);
		contentvalues.put("Duration", Long.valueOf(kaolaaudio.getDuration()));
		contentvalues.put("PlayURL", kaolaaudio.getPlayUrl());
		contentvalues.put("PicUrl", kaolaaudio.getPicUrl());
		contentvalues.put("Hearted", Integer.valueOf(kaolaaudio.getHearted()));
		contentvalues.put("Description", kaolaaudio.getDescribe());
		contentvalues.put("ClockID", Integer.valueOf(kaolaaudio.getClockID()));
		contentvalues.put("AlbumID", Long.valueOf(kaolaaudio.getAlbumID()));
		contentvalues.put("AlbumName", kaolaaudio.getAlbumName());
		contentvalues.put("OrderNum", Integer.valueOf(kaolaaudio.getOrderNum()));
		contentvalues.put("AudioType", Integer.valueOf(kaolaaudio.getAudioType()));
		contentvalues.put("CacheType", Integer.valueOf(kaolaaudio.getCacheType()));
		contentvalues.put("AudioSize", Integer.valueOf(kaolaaudio.getAudioSize()));
		contentvalues.put("Mp3PlayUrl", kaolaaudio.getMp3PlayUrl());
		contentvalues.put("LocalPath", kaolaaudio.getLocalPath());
		contentvalues.put("PushID", Long.valueOf(kaolaaudio.getPushId()));
		contentvalues.put("host", kaolaaudio.hostsToString());
		return contentvalues;
	}

	/**
	 * Passes the database file name, the table name (exposed as tableName for AudioQuery) and
	 * schema version 2 to BaseDao.
	 */
	private AudioDao()
	{
		super("kaolaAudio.db", "Audio", 2);
	}

	public final void onCreate(SQLiteDatabase sqlitedatabase)
	{
		// ID is the primary key, so each audio id occupies one row. DownloadTime is written only
		// by toContentValues and is used only for ordering in AudioQuery.
		sqlitedatabase.execSQL("create table Audio(ID INTEGER PRIMARY KEY ,Name CHAR ,Duration INTEGER , PlayURL CHAR ,PicUrl char ,AudioSize INTEGER,Hearted INTEGER ,Description CHAR ,ClockID INTEGER ,AlbumID INTEGER,AlbumName CHAR ,AudioType INTEGER ,OrderNum INTEGER ,CacheType INTEGER,Mp3PlayUrl CHAR ,LocalPath CHAR,PushID INTEGER,host CHAR, DownloadTime INTEGER)");
	}

	/**
	 * Drops and recreates the table whatever the old and new versions are, so every stored audio
	 * row is lost on a version change. An SQLException is printed and not rethrown.
	 */
	public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
	{
		try
		{
			sqlitedatabase.execSQL("DROP TABLE IF EXISTS Audio");
			onCreate(sqlitedatabase);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The cast throws ClassCastException for any model that is not a KaoLaAudio. Stamping the
	 * current time on every save moves a re-saved audio to the top of findAll's newest-first
	 * order.
	 */
	public final ContentValues toContentValues(BaseModel baseModel)
	{
		KaoLaAudio kaolaaudio = (KaoLaAudio) baseModel;
		ContentValues contentvalues = audioToValues(kaolaaudio);
		long timeMillis = System.currentTimeMillis();
		contentvalues.put("DownloadTime", Long.valueOf(timeMillis));
		return contentvalues;
	}

	public final BaseModel toModel(Cursor cursor)
	{
		return cursorToAudio(cursor);
	}
}
