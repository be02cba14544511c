/*
 * Fills a list supplied by the caller with AutoCache rows whose DownloadTime is below a cutoff and
 * whose audioType is 116. queryCursor builds and runs the SQL through CacheDbHelper, and
 * readCursor turns each row into an item with cursorToItem.
 */
package com.valrorel.cache;

import android.database.Cursor;

import com.valrorel.db.CursorQuery;

import java.util.List;

final class ExpiredCacheLoader extends CursorQuery{

    private final List results;

    /**
     * Appended unchanged and compared with DownloadTime, so it must use the same units as that
     * column.
     */
    private final long days;

    final CacheDbHelper dao;

    ExpiredCacheLoader(final CacheDbHelper dao, final long days,
            final List output) {
        this.dao = dao;
        this.days = days;
        results = output;
    }

    /*
     * 加载下载时间早于给定时间且音频类型为116的缓存
     */
    @Override
    protected Cursor queryCursor() {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT * FROM ").append("AutoCache")
        .append(" WHERE ").append("DownloadTime").append(" < ").append(days)
        .append(" AND ").append("audioType").append(" = ").append(116);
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

            // Rows are appended to the list, never cleared, and the cursor is closed only when the
            // query returned one.
            closeCursor();
        }
    }

}
