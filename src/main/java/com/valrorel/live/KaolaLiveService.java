/*
 * Bound service owning one KaolaLiveDownloader, created in onCreate and stopped in onDestroy, that
 * in-process clients drive through the single LiveBinder returned by onBind.
 */
package com.valrorel.live;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public class KaolaLiveService extends Service{

	private static final String TAG = KaolaLiveService.class.getSimpleName();
	private KaolaLiveDownloader downloader;
	private IBinder binder = new LiveBinder();
	
	public KaolaLiveService(){
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		downloader = new KaolaLiveDownloader(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		downloader.stopLive();
	}
	
	public class LiveBinder extends Binder {
		
		public void startDownload() throws RemoteException {
			// Always starts with the configured LiveConfig.productId, not a caller-chosen id.
			downloader.startLive(LiveConfig.productId);
		}
		
		public void stopDownload() throws RemoteException {
			downloader.stopLive();
		}
		
		/**
		 * Overloaded by parameter type: a DownloadObserver goes to the downloader's server
		 * listener, a PlaybackListener to its player callback.
		 */
		public void setDownloadListener(DownloadController.DownloadObserver listener) {
			downloader.setServerListener(listener);
		}
		
		public void setDownloadListener(Playback.PlaybackListener listener) {
			downloader.setPlayerCallback(listener);
		}
	}
}
