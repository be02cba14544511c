/*
 * Handles the outcome of one play-time report. A failed request writes its record back into
 * PlayTimeStat, since PlayTimeReporter deleted it on dispatch. A success schedules the next record
 * 50 ms later through the reporter's handler.
 */
package com.valrorel.playtime;

import android.util.Log;

import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.db.PlayTimeStatDao;
import com.valrorel.db.PlayTimeStatDao.PlayTimeRecord;

final class ReportCallback extends SimpleTaskListener
{
	final PlayTimeReporter reporter;

	ReportCallback(PlayTimeReporter reporter)
	{
		this.reporter = reporter;
	}

	@Override
	public final void onResult(ObservableTask task, TaskResult result)
	{
		PlayTimeRecord record = (PlayTimeRecord)task.getData();
		String curName = record.getAudioName();
		
		if (result.status != TaskResultStatus.OK) 
		{
			PlayTimeStatDao.getInstance().saveRecord(record);
			
			Log.e(reporter.tag, "playTimeStat report error!: " + curName);
		} 
		else 
		{
			long progress = -1;
			
			if(record != null) 
				progress = record.getProgress();
			
			Log.i(reporter.tag, "playTimeStat report success!: " + curName+",progress: "+progress);
			
			// MessageHandler maps message 1 to reportNextRecord. The failure branch posts nothing,
			// so no further report is scheduled from here.
			reporter.handler.sendEmptyMessageDelayed(1, 50);
		}
	}
}
