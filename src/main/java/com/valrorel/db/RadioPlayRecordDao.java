/*
 * Singleton DAO over table radioPlayRecord in radioPlayRecord.db, which stores an ID with its
 * clockID. Typed fromCursor and toContentValues do the conversions, and the BaseDao overrides
 * toModel and toContentValues delegate to them.
 */
package com.valrorel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrorel.domain_v3.RadioPlayRecord;
import com.galradex.domain.BaseModel;
import com.galradex.playrecord.BaseDao;

public class RadioPlayRecordDao extends BaseDao {
    private static RadioPlayRecordDao instance;

    public static synchronized RadioPlayRecordDao getInstance() {
        if (instance == null) {
            instance = new RadioPlayRecordDao();
        }
        return instance;
    }

    private RadioPlayRecordDao() {
        super("radioPlayRecord.db", "radioPlayRecord", 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ON CONFLICT REPLACE on the primary key means inserting an existing ID replaces that row,
        // so each ID has at most one clockID.
        db.execSQL("create table radioPlayRecord(ID INTEGER PRIMARY KEY ON CONFLICT REPLACE"
                + ",clockID INTEGER" + ")");
    }

    /**
     * Empty: a higher version number would leave the existing table and its rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public RadioPlayRecord fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        RadioPlayRecord data = new RadioPlayRecord();
        data.setId(cursor.getLong(cursor.getColumnIndex("ID")));
        data.setClockID(cursor.getLong(cursor.getColumnIndex("clockID")));
        return data;
    }

    public ContentValues toContentValues(RadioPlayRecord data) {
        ContentValues values = new ContentValues();
        values.put("ID", data.getId());
        values.put("clockID", data.getClockID());
        return values;
    }

    @Override
    public ContentValues toContentValues(BaseModel data) {
        // Casts without checking, so a BaseModel of another type throws ClassCastException.
        return toContentValues((RadioPlayRecord) data);
    }

    @Override
    public BaseModel toModel(Cursor c) {
        return fromCursor(c);
    }


}
