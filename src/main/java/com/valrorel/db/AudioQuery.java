/*
 * Reads every Audio row, most recent DownloadTime first, into the caller's list via the
 * CursorQuery template. The list is the one AudioDao.findAll returns, so it is filled in place.
 */
package com.valrorel.db;

import android.database.Cursor;

import java.util.List;

final class AudioQuery extends CursorQuery
{
	final AudioDao dao;
	private final List results;

	AudioQuery(AudioDao audiodao, List results)
	{
		dao = audiodao;
		this.results = results;
	}

	protected final Cursor queryCursor()
	{
		return dao.rawQuery2("SELECT * FROM " + dao.tableName + " ORDER BY DownloadTime DESC", new String[] {});
	}

	protected final void readCursor(Cursor cursor)
	{
		if (cursor == null) return;

		if (cursor.moveToFirst()) do
			results.add(AudioDao.cursorToAudio(cursor));
		while (cursor.moveToNext());
		closeCursor();
	}
}
