/*
 * Queues play-time records in PlayTimeStatDb and uploads them one by one from its own looper
 * thread. reportPlayTime stores a record built from the audio, then posts a message. The handler
 * takes the first stored record, starts a report request for it and deletes it. The listener saves
 * the record again on failure, or schedules the next upload 50 ms later on success. The
 * constructor starts the thread, so the static instance runs from class load, and currentTask
 * keeps a second request from starting while one is running.
 */
package com.valrorel.playstat;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.selranex.account.DeviceUtils;
import com.selranex.task.BaseTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.api.ApiRequestFactory;
import com.valrorel.cache.CacheItemDao;
import com.valrorel.callback.ApiRequest;
import com.valrorel.db.PlayTimeStatDb;
import com.valrorel.db.PlayTimeStatDb.PlayTimeRecord;
import com.valrorel.domain_v3.KaoLaAudio;

@SuppressLint("HandlerLeak")
public class PlayTimeReporter extends Thread {

	/**
	 * Built at class load; the constructor's start() launches the looper thread right away.
	 */
	public static PlayTimeReporter instance = new PlayTimeReporter();
	public String logTag = PlayTimeReporter.class.getSimpleName();
	/**
	 * The request in flight; while it runs, new triggers return without taking a record.
	 */
	private ApiRequest currentTask = null;
	private PlayTimeRecord currentRecord;

	public PlayTimeReporter() {
		start();
	}

	public static PlayTimeReporter getInstance() {
		return instance;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_EXECUTE_PENDING_STAT:
						executePendingStat();
						break;
				}
			}};
		// A report made before this handler existed went to the field's first handler, which
		// does nothing, so the queue is sent once now.
		handler.sendEmptyMessage(MSG_EXECUTE_PENDING_STAT);
		Looper.loop();
	}

	/**
	 * The message is posted even when insertPlayTimeRecord skipped the record, so it still flushes
	 * records already pending.
	 */
	public void reportPlayTime(KaoLaAudio audio, long progress, boolean isPlayCompletely, long audioFrom) {
		insertPlayTimeRecord(audio, progress, isPlayCompletely, audioFrom);
		handler.sendEmptyMessage(MSG_EXECUTE_PENDING_STAT);
		
	}

	public void insertPlayTimeRecord(KaoLaAudio data, long progress, boolean isPlayCompletly, long audioFrom) {
		PlayTimeRecord record = new PlayTimeRecord();
		// Without a positive first play time nothing is stored; that time also becomes the record
		// time used as the delete key later.
		if(data.getFirstPlayTime()>0){
			record.setRecordTime(data.getFirstPlayTime());
		}else {
			return;
		}
		record.setAudioId(data.getId());
		record.setAudioFrom(audioFrom);
		// Milliseconds to seconds, e.g. progress 45500 and duration 180000 give 45 and 180, so the
		// percent below is 45*100/180 = 25 with integer division.
		record.setProgress((int) (progress / 1000));
		record.setDuration(data.getDuration() / 1000);
		// A duration under one second becomes 0 and is rejected here, which also keeps the
		// division below from dividing by zero.
		if(record.getDuration()<=0||progress<0){
			return;
		}
		if(isPlayCompletly){
			record.setPercent(100);
		}else{
			record.setPercent((int) (record.getProgress() * 100 / record.getDuration()));
		}
		record.setNetwork(data.getPlayingNetState());
		// Status 2 when there is a local path and a cache entry, 3 for a local path with no cache
		// entry, 1 otherwise.
		if(data.getLocalPath()!=null&&CacheItemDao.getInstance().findById(data.getId())!=null){
			record.setAudioStatus(2);
		}else if(data.getLocalPath()!=null){
			record.setAudioStatus(3);
		}else{
			record.setAudioStatus(1);
		}
		record.setAlbumId(data.getAlbumID());
		record.setStartTime(data.getFirstPlayTime()); 
		record.setAudioName(data.getName());
		
		PlayTimeStatDb.getInstance().saveRecord(record);
		data.setRecord(true);
		Log.i(logTag, "play time stat dao insert playTimeData");
	}

	public void executePendingStat() {
		// Offline, nothing is taken from the queue; the next report or success message tries
		// again.
		if (!DeviceUtils.isNetworkAvailable(false)) {
			return;
		}

		if (currentTask != null && currentTask.isRunning()) {
			return;
		}

		currentRecord = PlayTimeStatDb.getInstance().getFirstRecord();
		if (currentRecord == null) {
			return;
		}

		currentTask = ApiRequestFactory.getInstance().getReportRequest(currentRecord);
		Log.i(logTag, "new task for play time stat update" + " recordTime=" + currentRecord.getRecordTime() + ", audioID=" + currentRecord.getAudioId());
		// A null request leaves the record stored, since the delete below is never reached.
		if (currentTask == null) {
			return;
		}
		currentTask.setData(currentRecord);
		currentTask.setListener(new SimpleTaskListener() {
			
			@Override
			public void handleTaskResult(BaseTask task, TaskResult result) {
				PlayTimeRecord data = (PlayTimeRecord) task.getData();
				String audioName = data.getAudioName();
				if (result.status != TaskResultStatus.OK) {
					
					// On failure the record is only saved again; no retry is scheduled, so it
					// waits for the next trigger.
					PlayTimeStatDb.getInstance().saveRecord(data);
					Log.e(logTag, "playTimeStat report error!: " + audioName);
				} else {
					long progress = -1;
					if(data!=null){
						progress = data.getProgress();
					}
					Log.i(logTag, "playTimeStat report success!: " + audioName + ",progress: "+progress);
            		// On success the next stored record is taken after 50 ms, draining the queue
            		// one request at a time.
            		handler.sendEmptyMessageDelayed(MSG_EXECUTE_PENDING_STAT,50);
				}
			}
		});

		currentTask.start();
		// Deleted by record time right after the request starts; the failure branch in the
		// listener restores it.
		PlayTimeStatDb.getInstance().deleteRecord((currentRecord.getRecordTime()));
		Log.i(logTag, "task execute and delete record");
	}

	/**
	 * The only message code the looper handler acts on; every trigger posts it.
	 */
	public static final int MSG_EXECUTE_PENDING_STAT = 1;
	public Handler handler = new Handler() {};
}
