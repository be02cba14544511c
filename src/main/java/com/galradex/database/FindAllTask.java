/*
 * Selects every row of the DAO's table and appends one model per row, built by dao.toModel, to the
 * given list in cursor order. BaseDao.findAll fills its list this way.
 */
package com.galradex.database;

import android.database.Cursor;

import com.valrorel.db.CursorQuery;

import java.util.List;

final class FindAllTask extends CursorQuery {

    final BaseDao dao;
    private final List results;

    FindAllTask(BaseDao dao, List results) {
        this.dao = dao;
        this.results = results;
    }

    @Override
    protected final Cursor queryCursor() {

        String sql = "SELECT * FROM " + dao.tableName;
        Cursor cursor = dao.rawQuery2(sql, new String[] {});
        return cursor;
    }

    @Override
    protected final void readCursor(Cursor cursor) {
        if (cursor != null) {
            // moveToFirst returns false for an empty table, so the loop is skipped and the list
            // stays empty.
            boolean flag = cursor.moveToFirst();
            while (flag) {
                results.add(dao.toModel(cursor));
                flag = cursor.moveToNext();
            }
            // Closing happens only inside the non-null branch.
            this.closeCursor();
        }
    }

}
