/*
 * Plays a live channel through a static KaolaLiveDownloader, driven by Messenger commands on
 * commandHandler: 1025 stores live_id and the reply Messenger, then starts the download; 1024
 * stops it; 1027 restarts with the stored id. Call-state changes and app broadcasts are turned
 * into these same commands. Playback events are relayed to the bound client through replyMessenger
 * as 924 or 925.
 */
package com.valrorel.live;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.selranex.util.FormatUtils;

public class LiveProgramService extends Service{

	/**
	 * Static so hasDownloader can report whether a service instance currently holds a live
	 * downloader.
	 */
	private static KaolaLiveDownloader downloader;
	private boolean playing = false;
	private Messenger replyMessenger;
	private long startTime = 0;
	/**
	 * Ticks every 5 * 60 * 1000 = 300000 ms over a Long.MAX_VALUE total; started in onCreate and
	 * cancelled in onUnbind.
	 */
	private IdleTimer idleTimer = new IdleTimer(Long.MAX_VALUE, 5 * 60 * 1000);
	private String liveId;
	private PhoneStateListener phoneStateListener;
	
	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		liveId = intent.getStringExtra("live_id");
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		startTime = SystemClock.elapsedRealtime();
		downloader = new KaolaLiveDownloader(this);
		downloader.setPlayerCallback(playbackListener);
		// The receiver field must be assigned before registerActions, which registers that field.
		receiver = new LiveRecevier();
		receiver.registerActions();
		idleTimer.start();
		
		//监测来电电话
		TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(phoneStateListener = new PhoneStateListener(){

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING://响铃
					// Ringing tells the client playback stopped, with 924, and queues a stop
					// command.
					playbackListener.onStopped(null);
					commandHandler.sendEmptyMessage(1024);
					break;
				case TelephonyManager.CALL_STATE_IDLE://空闲
					// After a call ends, playback resumes only if a downloader exists and a
					// channel id is remembered: the client gets 925, then a 1025 with the stored
					// id is queued.
					if(hasDownloader() && liveId != null){
						playbackListener.onNextBuffer(null);
						Message msg = new Message();
						msg.what = 1025;
						Bundle bundle = new Bundle();
						bundle.putString("live_id", liveId);
						msg.setData(bundle);
						commandHandler.sendMessage(msg);
					}
					break;
				default:
					break;
				}

			}
		}, PhoneStateListener.LISTEN_CALL_STATE);
		playing = false;
	}
	@Override
	public boolean onUnbind(Intent intent) {
		// Unregisters the receiver, drops the client reply channel, cancels the idle timer and
		// leaves foreground state; the downloader is stopped only in onDestroy or on the exit
		// broadcast.
		receiver.unregisterActions();
		replyMessenger = null;
		idleTimer.cancel();
		stopForeground(true);
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The phone listener is removed with LISTEN_NONE so it gets no call states after the
		// service is gone.
		if (phoneStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
		}
		if (downloader != null) {
			downloader.stopLive();
		}
		downloader = null;
	}
	
	//播放时的监听消息
	private Playback.PlaybackListener playbackListener = new Playback.PlaybackListener() {
		
		@Override
		public void onStopped(Playback p) {
			Log.d("LiveProgramService","onStopped");
			// Stopped is the only event sent as 924; resume, next buffer and interrupt send 925,
			// and onPrepared sends nothing. Each relay is skipped while replyMessenger is null, as
			// before the first 1025 or after onUnbind.
			if(replyMessenger != null){
				Message msg = new Message();
				msg.what = 924;
				try {
					replyMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onResume(Playback p) {
			if(replyMessenger != null){
				Message msg = new Message();
				msg.what = 925;
				try {
					replyMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onPrepared(Playback p) {
			
		}
		@Override
		public void onNextBuffer(Playback p) {
			Log.d("LiveProgramService","onNextBuffer");
			if(replyMessenger != null){
				Message msg = new Message();
				msg.what = 925;
				try {
					replyMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onInterrupt(Playback p) {
			Log.d("LiveProgramService","onInterrupt");
			if(replyMessenger != null){
				Message msg = new Message();
				msg.what = 925;
				try {
					replyMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	//发消息的解析
	private Handler commandHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1025:
					// Each play command replaces both the channel id and the reply Messenger, and
					// reattaches playbackListener before starting.
					liveId = (String) msg.getData().get("live_id");
					replyMessenger = msg.replyTo;
					if(!playing) {
						playing = true;
					}
					downloader.setPlayerCallback(playbackListener);
					Log.d("ppp","mID s "+ liveId);
					// A blank id still updates the state above but starts nothing.
					if (FormatUtils.isBlank(liveId)) {
						return;
					}
					
					downloader.startLive(liveId);
					break;
				case 1024:
					
					// Stop and restart are ignored once onDestroy or the exit broadcast has
					// cleared the downloader.
					if(downloader == null) {
						return;
					}
					
					downloader.stopLive();
					break;
					
				case 1027:
					if(downloader == null) {
						return;
					}
					downloader.stopLive();
					// Restarts the stored channel by stopping first, then starting with liveId.
					downloader.startLive(liveId);
					break;

			}
		}
	};
	
	//用于用户绑定该service的时候使用的Messenger
	private Messenger messenger = new Messenger(commandHandler);
	private LiveRecevier receiver = null;
	
	//空闲计时器
	private class IdleTimer extends CountDownTimer {
		public IdleTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			
		}
		@Override
		public void onTick(long millisUntilFinished) {
			
		}
	}
	
	public class LiveRecevier extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){//拨出电话
				LiveProgramService.this.commandHandler.sendEmptyMessage(1024);
			}else if(intent.getAction().equals("com.kaolafm.live.STOP_ALL")){//接收到广播停止广播
				
				LiveProgramService.this.commandHandler.sendEmptyMessage(1024);
				LiveProgramService.this.stopSelf();
			}else if(intent.getAction().equals("com.kaolafm.live.PAUSE")){
				LiveProgramService.this.commandHandler.sendEmptyMessage(1024);
				Message msg = new Message();
				msg.what = 925;
				msg.obj = "pause_n";
				try {
					if (replyMessenger != null) {
						replyMessenger.send(msg);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else if (intent.getAction().equals("com.kaolafm.live.PLAY")) {
				// Play reuses the stored liveId and replyMessenger, so it only resumes a channel
				// chosen earlier; the client gets 925 before the command is queued.
				Message msg = new Message();
				msg.what = 1025;
				Bundle bundle = new Bundle();
				bundle.putString("live_id", liveId);
				Log.d("ppp","mID "+liveId);
				msg.setData(bundle);
				msg.replyTo = replyMessenger;
				playbackListener.onNextBuffer(null);
				commandHandler.sendMessage(msg);
				
			}else if (intent.getAction().equals("com.itings.myradio.action.NOTIFICATION_EXIT")) {
				// The queued 1024 runs after this method has stopped and nulled the downloader, so
				// the handler finds it null and returns.
				LiveProgramService.this.commandHandler.sendEmptyMessage(1024);
				LiveProgramService.this.stopSelf();
				if (downloader != null) {
					downloader.stopLive();
				}
				downloader = null;
			}
		}
		
		public void registerActions(){
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
			filter.addAction("com.kaolafm.live.STOP_ALL");
			filter.addAction("com.kaolafm.live.PAUSE");
			filter.addAction("com.kaolafm.live.PLAY");
			filter.addAction("com.itings.myradio.action.NOTIFICATION_EXIT");
			registerReceiver(LiveProgramService.this.receiver,filter);
		}
		
		public void unregisterActions(){
			unregisterReceiver(LiveProgramService.this.receiver);
			LiveProgramService.this.receiver = null;
		}
		
	}
	public static boolean hasDownloader(){
		// True between onCreate and onDestroy or the exit broadcast.
		return downloader == null?false:true;
	}
	
}
