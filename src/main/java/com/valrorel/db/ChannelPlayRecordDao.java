/*
 * Stores one play record per channel in its own SQLite table, and converts between
 * ChannelPlayRecord objects and rows through the two BaseDao hooks. savePlayRecord builds a record
 * from raw numbers and drops it when the audio id or the length is zero. It then calls findById
 * with the channel id to choose between update and insert. A schema version change drops the table
 * and creates it again, so stored progress is lost.
 */
package com.valrorel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrorel.domain.ChannelPlayRecord;
import com.galradex.domain.BaseModel;
import com.galradex.playrecord.BaseDao;

public class ChannelPlayRecordDao extends BaseDao{

	
	private static ChannelPlayRecordDao instance;

	@Override
	public ContentValues toContentValues(BaseModel model) {
		return toContentValues((ChannelPlayRecord) model);
	}

	@Override
	public BaseModel toModel(Cursor cursor) {
		return cursorToRecord(cursor);
	}
	

	/**
	 * Lazy singleton; synchronized so two threads calling at once cannot each build an instance.
	 */
	public static synchronized ChannelPlayRecordDao getInstance() {
		if (instance == null) {
			instance = new ChannelPlayRecordDao();
		}
		return instance;
	}

	private ChannelPlayRecordDao() {
		super("channelPlayRecord.db", "channelPlayRecord", 2);
	}

	public void savePlayRecord(long channelId, long audioId, long audioLength, long playLength) {
		
		// A zero id or length saves nothing, e.g. savePlayRecord(5, 0, 300, 10) returns before any
		// database call.
		if(audioId == 0||audioLength == 0){
			return;
		}
		ChannelPlayRecord playRecord = new ChannelPlayRecord(channelId, audioId, audioLength, playLength);
		// Repeated saves for the same channelId go to update once a row exists, so progress is
		// rewritten instead of a second row being inserted under the same ID primary key.
		if(findById(channelId) != null){
			update(playRecord);
		}else{
			insert(playRecord);
		}
	}
	

	/**
	 * Columns are found by name, so their order in the query does not matter; the cursor must
	 * already sit on a row.
	 */
	public ChannelPlayRecord cursorToRecord(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		ChannelPlayRecord r = new ChannelPlayRecord();
		int index;
		index = cursor.getColumnIndex("ID");
		r.setId(cursor.getLong(index));
		index = cursor.getColumnIndex("AudioID");
		r.setAudioID(cursor.getLong(index));
		index = cursor.getColumnIndex("AudioLength");
		r.setAudioLength(cursor.getLong(index));
		index = cursor.getColumnIndex("PlayLength");
		r.setPlayLength(cursor.getLong(index));
		return r;
	}

	public ContentValues toContentValues(ChannelPlayRecord model) {
		ContentValues values = new ContentValues();
		values.put("ID", model.getId());
		values.put("AudioID", model.getAudioID());
		values.put("AudioLength", model.getAudioLength());
		values.put("PlayLength", model.getPlayLength());
		return values;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table channelPlayRecord" + "(" + 
				"ID INTEGER PRIMARY KEY" + ", " + 
				"AudioID INTEGER" + ", " + 
				"AudioLength INTEGER" + ", " + 
				"PlayLength INTEGER)"
				);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Existing records are discarded, not migrated.
		db.execSQL("DROP TABLE IF EXISTS channelPlayRecord");

		onCreate(db);
	}


}
