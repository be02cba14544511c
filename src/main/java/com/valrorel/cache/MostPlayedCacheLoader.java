/*
 * Picks up to eight music cache rows that have been played at least once and are not hearted,
 * highest skipTime first, and appends them to a list supplied by the caller. Each row is mapped
 * with CacheDbHelper.cursorToItem.
 */
package com.valrorel.cache;

import android.database.Cursor;

import com.valrorel.db.CursorQuery;

import java.util.List;

final class MostPlayedCacheLoader extends CursorQuery{
	/*
     * Alogrithm: top N items which takes the following things into
     * consideration: skipped times
     */

    private final List results;

    private final int limit;

    final CacheDbHelper dao;

    MostPlayedCacheLoader(final CacheDbHelper dao, final List output) {
        this.dao = dao;
        // Fixed at 8 because the constructor takes no limit argument.
        limit = 8;
        results = output;
    }

    @Override
    protected Cursor queryCursor() {
        StringBuilder sqlBuilder = new StringBuilder();
        // A row counts as music when its LocalPath contains musicCacheDir. "LIMIT 0,8" means
        // offset 0 and at most 8 rows.
        sqlBuilder.append("SELECT * FROM ").append("AutoCache")
        .append(" WHERE (").append("LocalPath").append(" Like '%").append(CacheSettings.musicCacheDir).append("%')")
        .append(" AND ").append("playedTime").append(">0")
        .append(" AND ").append("hearted").append("=0")
        .append(" ORDER BY ").append("skipTime").append(" DESC")
        .append(" LIMIT 0,").append(limit);
        return dao.rawQuery2(sqlBuilder.toString(), new String[]{});
    }

    @Override
    protected void readCursor(Cursor cur) {
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    results.add(CacheDbHelper.cursorToItem(cur));
                } while (cur.moveToNext());
            }

            // Called only when a cursor was returned; results are appended without clearing the
            // list.
            closeCursor();
        }
    }
}
