/*
 * Looks up the row whose ID equals the given id, passed as a bound query argument rather than
 * built into the SQL. It appends at most one model to the given list for BaseDao.findById.
 */
package com.galradex.database;

import android.database.Cursor;

import com.valrorel.db.CursorQuery;

import java.util.List;

final class FindByIdTask extends CursorQuery {

    final BaseDao dao;

    private final long id;

    private final List results;

    FindByIdTask(BaseDao dao, long id, List results) {
        this.dao = dao;
        this.id = id;
        this.results = results;
    }

    @Override
    protected final Cursor queryCursor() {
        String sql = "SELECT * FROM " + dao.tableName + " WHERE ID=?";
        Cursor cursor = dao.rawQuery2(sql, new String[] { String
                .valueOf(id) });
        return cursor;
    }

    @Override
    protected final void readCursor(Cursor cursor) {
        if (cursor != null) {
            boolean flag = cursor.moveToFirst();
            // Only the first row is converted; in AudioPlayProgress, where ID is the primary key,
            // at most one row can match.
            if (flag) {
                results.add(dao.toModel(cursor));
            }
            // With a null cursor nothing is added, so findById returns null.
            this.closeCursor();
        }
    }
}
