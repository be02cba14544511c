/*
 * Screen for driving a live-stream download through KaolaLiveService. onCreate binds the service;
 * once the connection arrives, the binder is kept in service, both listeners are handed to it and
 * a download starts at once. The buttons then start or stop the download, and the third copies the
 * text field into LiveConfig.productId before starting. Every click is ignored while no binder is
 * held, and the service is unbound in onDestroy.
 */
package com.valrorel.live;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selranex.R;

public class Act_Live extends Activity {
	public static final String TAG = Act_Live.class.getSimpleName();
	private Button startButton;
	private Button stopButton;
	private EditText urlEditText;
	private Button downloadButton;

	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; each click branch
	 * checks it before calling into the binder.
	 */
	protected KaolaLiveService.LiveBinder service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_live);
		bindViews();

		// BIND_AUTO_CREATE starts the service if it is not running. A failure to bind is only
		// printed, which leaves service null so the buttons do nothing.
		try {
			Intent intent = new Intent(this, KaolaLiveService.class);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void bindViews() {
		startButton = (Button) findViewById(R.id.button1);
		stopButton = (Button) findViewById(R.id.button2);
		urlEditText = (EditText) findViewById(R.id.editText1);
		downloadButton = (Button) findViewById(R.id.Button01);
		
		startButton.setOnClickListener(clickListener);
		stopButton.setOnClickListener(clickListener);
		downloadButton.setOnClickListener(clickListener);
		// Because the field shows the current productId, pressing the third button without editing
		// restarts the download with the same value.
		urlEditText.setText(LiveConfig.productId);
	}


	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1:
				if(service != null) {
					try {
						service.startDownload();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;

			case R.id.button2:
				if(service != null) {
					try {
						service.stopDownload();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			
			case R.id.Button01:
				if(service != null) {
					// productId is replaced before startDownload is called, so the new value is
					// already set when the download begins.
					LiveConfig.productId = urlEditText.getText().toString();
					try {
						service.startDownload();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
	

	/** 播放控制音频变化监听 */
	private Playback.PlaybackListener playerListener = new Playback.PlaybackListener() {
		// Each callback in both listeners only writes a debug log; nothing here changes the screen
		// or the service.
		@Override
		public void onStopped(Playback p) {
			Log.d(TAG, "KaolaLivePlayer onStopped.");
		}

		@Override
		public void onResume(Playback play) {
			Log.d(TAG, "KaolaLivePlayer onPlaying.");
		}

		@Override
		public void onPrepared(Playback p) {
			Log.d(TAG, "KaolaLivePlayer onCompletion.");
		}

		@Override
		public void onNextBuffer(Playback p) {
		}

		@Override
		public void onInterrupt(Playback p) {
		}
	};

	/** 缓存音频状态监听 */
	private DownloadController.DownloadObserver downloaderListener = new DownloadController.DownloadObserver() {
		@Override
		public void onStart() {
			Log.d(TAG, "KaolaLiveDownloader onError.");
		}

		@Override
		public void onResume() {
			Log.d(TAG, "KaolaLiveDownloader onStopped.");
		}

		@Override
		public void onPause() {
			Log.d(TAG, "KaolaLiveDownloader onNotStarted.");
		}

		@Override
		public void onFinish() {
			Log.d(TAG, "KaolaLiveDownloader onLatest.");
		}
	};
	
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		    // The IBinder is cast straight to LiveBinder, so this works only when the bound
		    // service returns that type.
		    Act_Live.this.service = (KaolaLiveService.LiveBinder) service;
		    Act_Live.this.service.setDownloadListener(downloaderListener);
		    Act_Live.this.service.setDownloadListener(playerListener);
			try {
				// The download begins as soon as the connection arrives, without waiting for a
				// press of the first button.
				Act_Live.this.service.startDownload();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			 
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Act_Live.this.service = null;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(serviceConnection != null) {
			try {
				unbindService(serviceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
