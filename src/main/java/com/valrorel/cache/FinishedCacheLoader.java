/*
 * Loads the AutoCache rows marked FINISH whose LocalPath contains a keyword, sorted by download
 * time, into a list supplied by the caller. queryCursor builds the SQL and readCursor maps each
 * row with CacheDbHelper.cursorToItem.
 */
package com.valrorel.cache;

import android.database.Cursor;

import com.valrorel.db.CursorQuery;

import java.util.List;

final class FinishedCacheLoader extends CursorQuery {

    private final List results;

    private final String keyword;
    private final boolean ascending;

    final CacheDbHelper dao;

    FinishedCacheLoader(final CacheDbHelper dao, final boolean ascending,
            final String keyword, final List output) {
        this.dao = dao;
        this.ascending = ascending;
        this.keyword = keyword;
        results = output;
    }

    /*
     * 按下载时间排序，加载路径包含关键字且已下载完成的缓存
     */
    @Override
    protected Cursor queryCursor() {
        // When ascending is true the oldest downloads come first; otherwise the newest come first.
        String sortedBy = ascending?" ASC":" DESC";
        StringBuilder sqlBuilder = new StringBuilder();
        // Single quotes in the keyword are doubled, so "it's" is sent as 'it''s'. String.valueOf
        // turns a null keyword into the text "null".
        sqlBuilder.append("SELECT * FROM ").append("AutoCache")
        .append(" WHERE ").append("LocalPath").append(" Like '%").append(String.valueOf(keyword).replace("'", "''")).append("%'")
        .append(" AND ").append("status").append(" = '").append(CacheItem.Status.FINISH.toString()).append("'")
        .append(" ORDER BY ").append("downloadTime").append(sortedBy);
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

            // The list keeps whatever it held before and gains one item per row; an empty result
            // adds nothing.
            closeCursor();
        }
    }

}
