/*
 * Reads DogTypeInfo rows from the given database with the stored SQL and appends them to the
 * caller's list, filling in a default speech ID string for rows that have none.
 */
package com.selranex.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selranex.model.DogTypeInfo;
import com.valrorel.db.CursorQuery;

import java.util.ArrayList;

final class DogTypeLoader extends CursorQuery {

    private final SQLiteDatabase db;
    private final String sql;
    private final ArrayList results;

    DogTypeLoader(DogTypeDatabase owner, SQLiteDatabase db, String sql, ArrayList results) {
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
                DogTypeInfo item = new DogTypeInfo(cursor);
                // Both null and empty count as missing, so a row with speechIDs "" becomes "305"
                // while "12" is kept as read.
                if(item.speechIDs==null||item.speechIDs.length()==0)
                    item.speechIDs="305";
                results.add(item);
            } while(cursor.moveToNext());
        closeCursor();
    }


}
