/*
 * Executes the stored SQL without bound arguments in queryCursor, and readCursor builds one
 * CameraInfo per row, appending them in cursor order to the list handed in by the caller.
 */
package com.selranex.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selranex.model.CameraInfo;
import com.valrorel.db.CursorQuery;

import java.util.ArrayList;

final class AddedDogsLoader extends CursorQuery {

    private final SQLiteDatabase db;
    private final String sql;
    /**
     * The caller owns this list and it is filled in place; the loader hands back nothing else.
     */
    private final ArrayList results;

    AddedDogsLoader(AddedDogDatabase owner, SQLiteDatabase db, String sql, ArrayList results) {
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
                results.add(item);
            } while(cursor.moveToNext());
        closeCursor();
    }

}
