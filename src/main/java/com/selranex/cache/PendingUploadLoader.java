/*
 * Turns the result of the stored SQL into CameraInfo objects. queryCursor runs the query on the
 * given database, and readCursor appends one object per row to the caller's list, then calls
 * closeCursor.
 */
package com.selranex.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selranex.model.CameraInfo;
import com.valrorel.db.CursorQuery;

import java.util.ArrayList;

final class PendingUploadLoader extends CursorQuery {
    private final SQLiteDatabase db;
    private final String sql;
    private final ArrayList results;

    PendingUploadLoader(AddedDogDatabase owner, SQLiteDatabase db, String sql, ArrayList results) {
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
        // The null check and moveToFirst skip the loop for a missing or empty cursor, but
        // closeCursor still runs.
        if(cursor != null && cursor.moveToFirst())
            do
            {
                CameraInfo item = new CameraInfo(cursor);
                results.add(item);
            } while(cursor.moveToNext());
        closeCursor();
    }

}
