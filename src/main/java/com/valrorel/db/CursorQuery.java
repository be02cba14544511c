/*
 * Template for one-shot cursor reads. execute gets a cursor from queryCursor, hands it to
 * readCursor, then closes it in a finally block. Exceptions from readCursor are discarded.
 */
package com.valrorel.db;

import android.database.Cursor;

public abstract class CursorQuery
{
	Cursor cursor;
	
	public CursorQuery()
	{
		cursor = null;
	}
	
	protected final void closeCursor()
	{
		if(cursor != null)
			cursor.close();
		cursor = null;
	}

	public final void execute()
	{
		cursor = queryCursor();
		try
		{
			readCursor(cursor);
		} catch (Exception e)
		{
		}finally
		{
			closeCursor();
		}
	}
	
	protected abstract Cursor queryCursor();

	protected abstract void readCursor(Cursor cursor);
}
