/*
 * Pool job that lowers its thread's priority, then fetches its URL through HttpClient into the
 * given HttpRequest.
 */
package com.valrorel.fragment.imagecache.task;

import android.text.TextUtils;

import com.valrorel.fragment.imagecache.http.HttpClient;
import com.valrorel.fragment.imagecache.http.HttpRequest;

/**
 * 下载任务的数据传输处理主要类，在线程池中获得任务的真实文件内容
 * 
 * 
 */
public final class ImageTask extends BaseTask {
	private HttpRequest	request;

	public ImageTask(String url, HttpRequest request) {
		super(url);
		this.request = request;
	}

	@Override
	public final void run() {
		android.os.Process.setThreadPriority(19);
		// A null URL, or one that trims to empty, skips the fetch, so no callback reaches the
		// request.
		if (!TextUtils.isEmpty(getUrl())) {
			HttpClient.fetch(getUrl(), request);
		}
	}

}
