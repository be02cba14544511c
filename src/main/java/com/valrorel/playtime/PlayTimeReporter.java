/*
 * Uploads stored play-time statistics one record at a time on a dedicated looper thread.
 * reportNextRecord takes the oldest PlayTimeStat row, starts a FlowApi report for it and deletes
 * the row at once. ReportCallback saves the row back on failure; on success it posts message 1,
 * which MessageHandler turns into the next reportNextRecord call, so the table drains in
 * recordTime order. The shared instance starts its thread when the class loads.
 */
package com.valrorel.playtime;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selranex.account.DeviceUtils;
import com.valrorel.api2.FlowApi;
import com.valrorel.db.PlayTimeStatDao;
import com.valrorel.db.PlayTimeStatDao.PlayTimeRecord;
import com.valrorel.request.ApiRequest;

@SuppressLint("HandlerLeak")
public class PlayTimeReporter extends Thread
{
	public String tag = PlayTimeReporter.class.getSimpleName();
	/**
	 * Starts as a ReporterHandler bound to the creating thread. run replaces it with a
	 * MessageHandler once the looper exists, so messages sent before that reach the first handler.
	 */
	public Handler handler = new ReporterHandler(this);
	
	private PlayTimeRecord currentRecord;
	private ApiRequest task = null;
	public static PlayTimeReporter instance = new PlayTimeReporter();

	public PlayTimeReporter() 
	{
		this.start();
	}
	
	public static PlayTimeReporter getInstance() 
	{
		return instance;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void run() 
	{
		Looper.prepare();
		
		// Created after Looper.prepare so the handler binds to this thread's looper, and
		// handleMessage runs here.
		handler = new MessageHandler(this);
		
		Looper.loop();
	}

	public final void reportNextRecord()
	{
		if (!DeviceUtils.isNetworkAvailable(false)) return;
		// Keeps at most one report in flight; a call made while a task is running does nothing.
		if (task != null && task.isRunning()) return;
		
		PlayTimeRecord record = null;
		// LIMIT 0,1 with ascending recordTime selects only the oldest record.
		Cursor cursor = PlayTimeStatDao.getInstance().queryStats("SELECT * FROM PlayTimeStat ORDER BY recordTime ASC LIMIT 0,1", new String[]{});
			
		if(cursor != null) 
		{
			if(cursor.moveToFirst())
				record = PlayTimeStatDao.fromCursor(cursor);
			cursor.close();
		}
		
		currentRecord = record;
		
		if(currentRecord == null) return;

		FlowApi.getInstance();
		task = FlowApi.report(currentRecord);
		
		Log.i(tag, "new task for play time stat update recordTime="+currentRecord.getRecordTime() +", audioID="+currentRecord.getAudioId());
		
		if (task == null) return;
		
		task.setData(currentRecord);
		task.setListener(new ReportCallback(this));
		
		task.execute();
		
		/* 请求发送出去立即删除记录，不等待返回结果 */
		PlayTimeStatDao dao = PlayTimeStatDao.getInstance();
		
		long recordTime = currentRecord.getRecordTime();
		// The delete matches on recordTime alone, so every row sharing that timestamp is removed.
		PlayTimeRecord existedRecord = dao.getRecord(recordTime);
		
		if(existedRecord != null) 
		{
			SQLiteDatabase db = dao.getWritableDatabase();
			
			try 
			{
				db.beginTransaction();
				db.delete("PlayTimeStat", "recordTime=?", new String[] {String.valueOf(recordTime)});
				db.setTransactionSuccessful();
			} 
			finally 
			{
				db.endTransaction();
			}
		}
		
		Log.i(tag, "task execute and delete record");
	}

}
