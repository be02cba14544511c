/*
 * Deletes the live directory that ServerUrls.getLiveDir gives for the downloader's context, then
 * logs it, resolving that path a second time for the log.
 */
package com.valrorel.live;

import android.util.Log;

import com.valrorel.util.FileUtils;

import java.io.File;

final class FileDeleteTask implements Runnable {

	final KaolaLiveDownloader downloader;

	FileDeleteTask(KaolaLiveDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void run() {
		FileUtils.delete(new File(ServerUrls.getLiveDir(downloader.context)));
		Log.d(KaolaLiveDownloader.TAG, "deleted files: " + ServerUrls.getLiveDir(downloader.context));
	}
}
