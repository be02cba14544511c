/*
 * Runs on the reporter thread's looper and turns message code 1 into a reportNextRecord call.
 * Other codes are ignored.
 */
package com.valrorel.playtime;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
	final PlayTimeReporter reporter;
	
	MessageHandler(PlayTimeReporter reporter)
	{
		super();
		this.reporter = reporter;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what) 
		{
		    case 1:
		    	reporter.reportNextRecord();
		    break;
		}
	}
}
