/*
 * Runs one download on a pool thread at the lowest priority and passes the request to
 * HttpDownloader as its listener. A URL that is null or empty after trimming is skipped, and no
 * callback is made.
 */
package com.valrorel.fragment.imagecache.task;

import android.os.Process;
import android.text.TextUtils;

import com.valrorel.fragment.imagecache.http.DownloadRequest;
import com.valrorel.fragment.imagecache.http.HttpDownloader;

/**
 * 按 URL 下载的任务
 * 
 */
public class ImageLoadTask extends UrlTask {

	private DownloadRequest listener;

	public ImageLoadTask(String url, DownloadRequest listener) {
		super(url);
		this.listener = listener;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
		if (!TextUtils.isEmpty(getUrl())) {
			HttpDownloader.download(getUrl(), listener);
		}
	}

}
