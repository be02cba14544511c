/*
 * Ties a cursor's lifetime to one call: execute opens it, passes it to processCursor, and closes
 * it in a finally block, dropping any exception that processing throws.
 */
package com.valrorel.db;

import android.database.Cursor;

public abstract class CursorTask {

	Cursor cursor = null;

	protected void closeCursor() {
		if (cursor != null) {
			cursor.close();
		}
		cursor = null;
	}

	public void execute() {

		cursor = openCursor();

		try {
			processCursor(cursor);
		} catch (Exception e) {
		} finally {
			closeCursor();
		}
	}

	protected abstract Cursor openCursor();

	protected abstract void processCursor(Cursor cursor);
}
