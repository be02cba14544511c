/*
 * Fills a caller-supplied list with one CameraInfo per row of the stored SQL's result. queryCursor
 * runs the query with no arguments, and readCursor reads each row and then closes the cursor.
 */
package com.selranex.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selranex.model.CameraInfo;
import com.valrorel.db.CursorQuery;

import java.util.ArrayList;

final class UnconfirmedDogLoader extends CursorQuery {

    private final SQLiteDatabase db;
    private final String sql;
    private final ArrayList results;

    UnconfirmedDogLoader(AddedDogDatabase owner, SQLiteDatabase db, String sql, ArrayList results) {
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
        if(cursor != null && cursor.moveToFirst())
            do
            {
                CameraInfo item = new CameraInfo(cursor);
                // Rows keep the order in which the cursor returns them.
                results.add(item);
            } while(cursor.moveToNext());
        closeCursor();
    }
}
