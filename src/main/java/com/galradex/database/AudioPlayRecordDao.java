/*
 * Singleton DAO that keeps per-audio play progress in table AudioPlayProgress of
 * audioplayprocess.db. It maps AudioPlayRecord to the ID, AudioLength and PlayLength columns.
 * saveProgress acts as an upsert: it looks up the ID first, then updates or inserts through
 * BaseDao.
 */
package com.galradex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galradex.ui.model.AudioPlayRecord;

public final class AudioPlayRecordDao extends
        BaseDao<AudioPlayRecord> {

    @Override
    public final ContentValues toContentValues(AudioPlayRecord model) {
        AudioPlayRecord bean = model;
        ContentValues values = new ContentValues();
        values.put("ID", Long.valueOf(bean.id));
        values.put("AudioLength", Long.valueOf(bean.getAudioLength()));
        values.put("PlayLength", Long.valueOf(bean.getPlayLength()));
        return values;
    }

    @Override
    public final AudioPlayRecord toModel(Cursor cursor) {
        AudioPlayRecord audioHistroyData = null;
        // A null cursor yields a null model instead of an empty record.
        if (cursor != null) {
            audioHistroyData = new AudioPlayRecord();
            audioHistroyData.id = cursor.getLong(cursor
                    .getColumnIndex("ID"));
            audioHistroyData.setAudioLength(cursor.getLong(cursor
                    .getColumnIndex("AudioLength")));
            audioHistroyData.setPlayLength(cursor.getLong(cursor
                    .getColumnIndex("PlayLength")));
        }
        return audioHistroyData;
    }

    private static AudioPlayRecordDao instance;
    
    public synchronized static AudioPlayRecordDao getInstance() {
        if (instance == null) {
            instance = new AudioPlayRecordDao();
        }

        return instance;
    }
    
    /**
     * Any zero argument skips the write, so a zero value is never stored. For example,
     * saveProgress(5, 300000, 0) stores nothing. The lookup and the following write are not
     * atomic.
     */
    public final void saveProgress(long audioId, long audioLength, long playProcess) {
        if (audioId == 0L || playProcess == 0L || audioLength == 0L)
            return;
        AudioPlayRecord playRecord = new AudioPlayRecord(audioId, audioLength,
                playProcess);
        AudioPlayRecord existedPlayRecord = findById(audioId);
        if (existedPlayRecord != null) {
            super.update(playRecord);
        } else {
            super.insert(playRecord);
        }
    }
    
    private AudioPlayRecordDao() {
        // Schema version 1. onUpgrade does nothing, so raising the version would keep the existing
        // table unchanged.
        super("audioplayprocess.db", "AudioPlayProgress", 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // ID is the primary key, so a second insert with the same ID is rejected; saveProgress
        // avoids this by checking for the record first.
        db.execSQL("create table AudioPlayProgress(ID INTEGER PRIMARY KEY ,AudioLength INTEGER, PlayLength INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
