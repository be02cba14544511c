/*
 * Stores how far each audio has been played, one row per audio ID in the AudioPlayProgress table
 * of its own database, through a single shared instance. saveRecord writes a row, and
 * getPlayPercent turns a stored row into a completion percentage.
 */
package com.galradex.playrecord;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galradex.ui.model.AudioPlayRecord;

/**
 * 音频播放进度的数据对象
 */
public class AudioPlayRecordDao extends BaseDao<AudioPlayRecord> {

    private AudioPlayRecordDao() {
        super("audioplayprocess.db", "AudioPlayProgress", 1);
    }

    private static AudioPlayRecordDao instance;
    /**
     * Synchronized so that concurrent first calls create only one helper for this database.
     */
    public synchronized static AudioPlayRecordDao getInstance() {
        if (instance == null) {
            instance = new AudioPlayRecordDao();
        }
        return instance;
    }

    public void saveRecord(long audioId, long audioLength,long playProgress) {
        // A zero ID, length or progress skips the write entirely, so every row written here has a
        // non-zero length.
        if(audioId != 0 && audioLength!=0 && playProgress!=0){
            AudioPlayRecord record = new AudioPlayRecord(audioId, audioLength,playProgress);
            // Same insert-or-update choice as BaseDao.save, keyed on the ID column.
            if (findById(audioId) != null) {
                super.update(record);
            }else{
                super.insert(record);
            }
        }
    }

    /**
     * 播放百分比; 无记录时返回 -1, 剩余不足 3 秒视为播完
     */
    public long getPlayPercent(long id){
        AudioPlayRecord record = this.findById(id);
        if(record == null){
            return -1;
        }else{
            // For example, length 10000 and play 8000 leave 2000 < 3000, giving 100. Length 200000
            // and play 50000 give 5000000 / 200000 = 25, with integer division truncating.
            if(record.getAudioLength() - record.getPlayLength() < 3*1000){
                return 100;
            } else {
                return (100 * record.getPlayLength()) / record.getAudioLength() ;
            }
        }
    }

    @Override
    public AudioPlayRecord toModel(Cursor cursor) {
        AudioPlayRecord record;
        if (cursor == null) {
            record = null;
        } else {
            record = new AudioPlayRecord();
            // These column names must match the ones created in onCreate and written by
            // toContentValues.
            record.setId(cursor.getLong(cursor.getColumnIndex("ID")));
            record.setAudioLength(cursor.getLong(cursor.getColumnIndex("AudioLength")));
            record.setPlayLength(cursor.getLong(cursor.getColumnIndex("PlayLength")));
        }
        return record;
    }

    @Override
    public ContentValues toContentValues(AudioPlayRecord record) {
        ContentValues values = new ContentValues();
        values.put("ID", record.getId());
        values.put("AudioLength", record.getAudioLength());
        values.put("PlayLength", record.getPlayLength());
        return values;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table AudioPlayProgress(ID INTEGER PRIMARY KEY ," +
                    "AudioLength INTEGER, PlayLength INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
