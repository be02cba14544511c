/*
 * Runs the supplied SQL on the given database and copies every returned row into the caller's list
 * as a CameraInfo. queryCursor produces the cursor, and readCursor walks it before calling
 * closeCursor.
 */
package com.selranex.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selranex.model.CameraInfo;
import com.valrorel.db.CursorQuery;

import java.util.ArrayList;

final class AddedDogItemLoader extends CursorQuery {

    private final SQLiteDatabase db;
    private final String sql;
    private final ArrayList results;

    AddedDogItemLoader(AddedDogDatabase owner, SQLiteDatabase db, String sql, ArrayList results) {
        this.db = db;
        this.sql = sql;
        this.results = results;
    }

    @Override
    protected final Cursor queryCursor()
    {
        return db.rawQuery(sql, null);
    }

    @Override
    protected final void readCursor(Cursor cursor)
    {
        // An empty result leaves the list untouched, and existing entries are kept, so new rows
        // are appended after them.
        if(cursor != null && cursor.moveToFirst())
            do
            {
                CameraInfo item = new CameraInfo(cursor);
                results.add(item);
            } while(cursor.moveToNext());
        closeCursor();
    }

}
