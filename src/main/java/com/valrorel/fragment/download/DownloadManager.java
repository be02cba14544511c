/*
 * Creates on first use a single shared manager that starts download tasks and keeps the requests
 * of downloads in progress, so one finished URL can be broadcast to all of them. A DownloadTask
 * adds its request here when it submits it and removes it on success, error or cancel.
 * notifyFinished turns the URL into the same hashed download-directory path that ImageCache.submit
 * sets as the save path, and hands that path to every registered request.
 */
package com.valrorel.fragment.download;

import com.valrorel.domain.Hot;
import com.valrorel.fragment.imagecache.http.DownloadRequest;
import com.valrorel.util.FileUtil;
import com.selranex.storage.AppStorage;

import java.util.ArrayList;

public class DownloadManager {
	private static DownloadManager instance = null;
	private ArrayList<DownloadRequest> listeners = new ArrayList<DownloadRequest>();
	
	private DownloadManager() {
		
	}
	
	public static DownloadManager getInstance() {
		if(instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}
	
	/**
	 * The task itself checks for a duplicate URL and registers its request, so calling this twice
	 * for the same app starts only one download.
	 */
	public void startDownload(Hot hot, boolean showToast) {
		new DownloadTask(hot, showToast).start();
	}
	
	public void addListener(DownloadRequest listener) {
		if(listener != null) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(DownloadRequest listener) {
		if(listener != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * The argument is a raw URL, but listeners receive the hashed file path, never the URL itself.
	 */
	public void notifyFinished(String url) {
		String path = FileUtil.buildHashedName(url, AppStorage.DOWNLOAD_APP_DIR);
		if (listeners != null && listeners.size() > 0) {
			for (DownloadRequest ise : listeners) {
				ise.cancel(path);
			}
		}
	}
	
}
