/*
 * Drives one app download and turns its listener callbacks into main-thread work. start records
 * the URL in the shared in-progress map from ImageLoader2 and submits an HttpRequest that reports
 * back here. onStart and onProgress update the Hot's sizes and post toast or progress tasks.
 * onFinish, onFailure and onCancel remove the URL and unregister the request before posting their
 * end task. The small Runnable classes in this package read mode, showToast, notification and
 * lastUpdateTime directly.
 */
package com.valrorel.fragment.download;

import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.R;
import com.valrorel.domain.Hot;
import com.valrorel.fragment.imagecache.ImageLoader2;
import com.valrorel.fragment.imagecache.http.DownloadListener;
import com.valrorel.fragment.imagecache.http.HttpRequest;
import com.valrorel.util.FileUtils;

import java.util.Map;

public final class DownloadController implements DownloadListener {

	/**
	 * This is the same map instance as ImageLoader2's urlHashes, so every controller sees one
	 * shared set of active URLs.
	 */
	private Map<String, Integer>	downloading;
	private HttpRequest						task;
	private long									startTime		= 0l;

	Hot hot;
	long											lastUpdateTime;
	RemoteViews								notification;
	int												mode;
	boolean										showToast;

	private DownloadController(Hot app) {
		this.hot = app;
		this.notification = new RemoteViews(DogApp.packageName,
				R.layout.download_notification);
		ImageLoader2 loader = ImageLoader2.getInstance();
		downloading = loader.getUrlHashes();
		mode = 0;
		showToast = true;
	}

	public DownloadController(Hot hot, boolean showToast) {
		this(hot);
		this.mode = 1;
		this.showToast = showToast;
	}

	public final void start() {
		try {
			// A URL already in the map is not fetched again; the caller only gets an optional
			// toast.
			if (!downloading.containsKey(hot.appUrl)) {
				task = new HttpRequest(this);
				ImageLoader2 loader = ImageLoader2.getInstance();
				loader.submit(hot.appUrl, task);
				downloading.put(hot.appUrl, hot.appUrl.hashCode());
				DownloadManager.getInstance().addListener(task);
			} else {
				if(showToast)
					Toast.makeText(DogApp.appContext, "任务正在下载中", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			// Any exception while submitting is printed and swallowed, so the caller gets no
			// signal.
			e.printStackTrace();
		}
	}

	@Override
	public final void onStart(long totleSize) {
		Log.i("DownloadController", "onStart totalSize:" + totleSize);
		startTime = System.currentTimeMillis();
		hot.currSize = 0;
		hot.totleSize = totleSize;

		if(showToast){
			DogApp.mainHandler.post(new StartToastTask(this));
		}
	}

	@Override
	public final void onProgress(long currSize) {
		hot.currSize = currSize;
		if (showToast) {
			DogApp.mainHandler.post(new ProgressTask(this));
		}
	}

	@Override
	public final void onFinish(String path) {
		// Each end callback removes the URL, which lets the same app be started again later.
		downloading.remove(hot.appUrl);
		DownloadManager.getInstance().removeListener(task);
		Log.i("DownloadController", "下载总时间："+(System.currentTimeMillis()-startTime));
		DogApp.mainHandler.post(new InstallTask(this,path));
	}

	@Override
	public final void onFailure() {
		downloading.remove(hot.appUrl);
		DownloadManager.getInstance().removeListener(task);
		DogApp.mainHandler.post(new FailureToastTask(this));
	}

	@Override
	public final void onCancel(String path) {
		downloading.remove(hot.appUrl);
		DownloadManager.getInstance().removeListener(task);
		FileUtils.deleteFile(path + ".temp");
		DogApp.mainHandler.post(new CancelToastTask(this));
	}
}
