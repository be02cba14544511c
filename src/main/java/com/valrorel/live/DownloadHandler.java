/*
 * Routes download messages to KaolaLiveDownloader. What 0 marks the server as loading and starts
 * the server load for liveId. What 1 downloads the file described by a DownloadInfoEntry in obj.
 * What 2 passes the next entry to download.
 */
package com.valrorel.live;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class DownloadHandler extends Handler {

	final KaolaLiveDownloader downloader;

	DownloadHandler(KaolaLiveDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			downloader.setState(KaolaLiveDownloader.DownloadState.STATE_LOADING_SERVER);
			downloader.startServerLoad(downloader.liveId);
			break;
		case 1:
			// Once stopped is set, queued 1 and 2 messages are only logged and dropped, so no new
			// download starts; message 0 has no such check.
			if (downloader.stopped) {
				Log.d(KaolaLiveDownloader.TAG, "---------MSG_WHAT_DOWNLOAD_FILE_AGAIN ------------------------");
			} else {
				downloader.setState(KaolaLiveDownloader.DownloadState.STATE_DOWNLOADING_FILE);
				DownloadInfoEntry downloadInfo = (DownloadInfoEntry) msg.obj;
				downloader.startFileDownload(downloadInfo);
			}
			break;
		case 2:
			if (downloader.stopped) {
				Log.d(KaolaLiveDownloader.TAG, "---------MSG_WHAT_DOWNLOAD_NEXT ------------------------");
			} else {
				DownloadInfoEntry nextInfoEntry = (DownloadInfoEntry) msg.obj;
				downloader.download(nextInfoEntry);
			}
			break;
		}
	}
}
