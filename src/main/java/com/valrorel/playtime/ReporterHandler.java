/*
 * Holds a reporter reference but does not override handleMessage, so any message it receives is
 * ignored.
 */
package com.valrorel.playtime;

import android.os.Handler;

final class ReporterHandler extends Handler
{
	final PlayTimeReporter reporter;
	
	ReporterHandler(PlayTimeReporter reporter)
	{
		super();
		this.reporter = reporter;
	}
}
