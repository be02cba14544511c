/*
 * Executes the stored SQL and appends the first column of the first row, read as an int, to the
 * caller's list.
 */
package com.selranex.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrorel.db.CursorQuery;

import java.util.ArrayList;

final class GridVersionLoader extends CursorQuery {

    private final SQLiteDatabase db;
    private final String sql;
    private final ArrayList results;

    GridVersionLoader(GridDogDatabase owner, SQLiteDatabase db, String sql, ArrayList results) {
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
        // Later rows are ignored: if the query yields 7 then 9, only 7 is added, and no row adds
        // nothing.
        if(cursor != null && cursor.moveToFirst())
            results.add(Integer.valueOf(cursor.getInt(0)));
    }

}
