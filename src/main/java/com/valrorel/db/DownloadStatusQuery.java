/*
 * Fills the caller's list with every download-status row, oldest InsertTimeInMillis first, by
 * pairing this query with DownloadStatusDao.cursorToStatus inside CursorQuery.execute. Unlike
 * AudioQuery, it reads through rawQuery rather than rawQuery2.
 */
package com.valrorel.db;

import android.database.Cursor;

import java.util.List;

final class DownloadStatusQuery extends CursorQuery
{
	final DownloadStatusDao dao;
	private final List results;

	DownloadStatusQuery(DownloadStatusDao downloadstatusdao, List results)
	{
		dao = downloadstatusdao;
		this.results = results;
	}

	protected final Cursor queryCursor()
	{
		return dao.rawQuery("SELECT * FROM " + dao.tableName + " ORDER BY InsertTimeInMillis ASC", new String[] {});
	}

	protected final void readCursor(Cursor cursor)
	{
		if (cursor == null) return;

		if (cursor.moveToFirst()) do
			results.add(DownloadStatusDao.cursorToStatus(cursor));
		while (cursor.moveToNext());
		closeCursor();
	}
}
