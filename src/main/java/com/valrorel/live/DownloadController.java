/*
 * Abstract download lifecycle: begin, stop, and callbacks for server info and each download's
 * info, start and finish.
 */
package com.valrorel.live;

public abstract class DownloadController {
	abstract void begin();
	abstract void stop();
	abstract void onServerInfo(ServerInfoEntry sie);
	abstract void onDownloadInfo(DownloadInfoEntry die);
	abstract void onDownloadStarted(DownloadInfoEntry die);
	abstract void onDownloadFinished(DownloadInfoEntry die);
	
	/**
	 * Listener for download start, pause, resume and finish.
	 */
	public interface DownloadObserver {
		public void onStart();
		public void onPause();
		public void onResume();
		public void onFinish();
	}
}
