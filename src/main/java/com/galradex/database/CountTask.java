/*
 * Runs SELECT COUNT(*) on the DAO's table and appends the single integer to the given list, which
 * BaseDao.count reads afterwards.
 */
package com.galradex.database;

import android.database.Cursor;

import com.valrorel.db.CursorQuery;

import java.util.List;

final class CountTask extends CursorQuery {

    final BaseDao dao;

    private final List results;

    CountTask(BaseDao dao, List results) {
        this.dao = dao;
        this.results = results;
    }

    @Override
    protected final Cursor queryCursor() {
        String sql = "SELECT COUNT(*) FROM " + dao.tableName;
        Cursor cursor = dao.rawQuery2(sql, new String[] {});
        return cursor;
    }

    @Override
    protected final void readCursor(Cursor cursor) {
        if (cursor != null) {
            // COUNT(*) always yields exactly one row, so column 0 of the first row is the total: 0
            // for an empty table.
            cursor.moveToFirst();
            results.add(Integer.valueOf(cursor.getInt(0)));
        }
        // The cursor is closed even on the null path, unlike in FindAllTask and FindByIdTask.
        this.closeCursor();
    }
}
