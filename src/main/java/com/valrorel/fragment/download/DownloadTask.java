/*
 * Downloads one app package through the shared ImageCache pool and reflects its progress in
 * notifications and toasts. start checks the URL map that ImageCache shares and skips a second
 * submission for the same URL. The DownloadListener callbacks run off the main thread and post
 * their UI work to DogApp.mainHandler. On success, error or cancel, the task first frees the URL
 * and unregisters its request, then updates the UI. mode picks which notification id and layout
 * are used.
 */
package com.valrorel.fragment.download;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.R;
import com.valrorel.domain.Hot;
import com.valrorel.fragment.imagecache.ImageCache;
import com.valrorel.fragment.imagecache.http.DownloadListener;
import com.valrorel.fragment.imagecache.http.DownloadRequest;
import com.valrorel.fragment.imagecache.http.NetworkError;
import com.valrorel.util.FileUtil;
import com.valrorel.util.NotificationHelper;

import java.io.File;
import java.util.Map;

public class DownloadTask implements DownloadListener {
	
	private int mode; // 0：单参数构造；1：指定 showToast 构造
	private boolean showToast;
	private Hot hot;
	private DownloadRequest httpRequest;
	private RemoteViews remoteViews;
	private long startTime = 0;
	private long lastUpdateTime = 0;
	/**
	 * This map is the one ImageCache holds, so every task sees it. A key is present from
	 * submission until a final callback removes it.
	 */
	private Map<String, Integer> downloadingUrls;
	
	public DownloadTask(Hot hot) {
		this.hot = hot;
        remoteViews = new RemoteViews(DogApp.packageName, R.layout.download_notification);
		downloadingUrls = ImageCache.getInstance().getUrlHashes();
		mode = 0;
		showToast = true;
	}
	
	public DownloadTask(Hot hot, boolean showToast) {
		this(hot);
		mode = 1;
		this.showToast = showToast;
	}
	
	public void start() {
		try {
			// The URL goes into the map only after a successful submit, so a submit that throws
			// leaves no entry and the download can be started again.
			if(downloadingUrls.containsKey(hot.appUrl) == false) {
				httpRequest = new DownloadRequest(null, this);
				ImageCache.getInstance().submit(hot.appUrl, httpRequest);
				downloadingUrls.put(hot.appUrl, hot.appUrl.hashCode());
				DownloadManager.getInstance().addListener(httpRequest);
			} else if(showToast == true) {
				Toast.makeText(DogApp.appContext, "任务正在下载中", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(long totleSize) {
		Log.i("DownloadController", "onStart totalSize:" + totleSize);
		startTime = System.currentTimeMillis();
		hot.currSize = 0;
		hot.totleSize = totleSize;
		if(showToast == true) {
			DogApp.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(DogApp.appContext, "开始下载", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onProgress(long currSize) {
		hot.currSize = currSize;
		// When showToast is false, progress is stored in hot but no notification is shown.
		if(showToast == true) {
			DogApp.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					long now = System.currentTimeMillis();
					// lastUpdateTime is read and written only inside this posted runnable, on the
					// main thread, so notifications are refreshed at most once a second. For
					// example, progress at 500 ms and at 900 ms after an update at 0 is dropped,
					// and progress at 1200 ms is shown.
					if(now - lastUpdateTime > 1000) {
						switch(mode) {
						case 0:
							NotificationHelper.showDownloadNotification(DogApp.appContext, hot, remoteViews);
							break;
						case 1:
							NotificationHelper.showDownloadStatusNotification(DogApp.appContext, hot, remoteViews);
							break;
						}
						lastUpdateTime = now;
					}
				}
			});
		}
	}

	@Override
	public void onSuccess(final String path) {
		// The entry is freed before the UI work is posted, so the same URL can be downloaded again
		// at once.
		downloadingUrls.remove(hot.appUrl);
		DownloadManager.getInstance().removeListener(httpRequest);
		Log.i("DownloadController", "下载总时间：" + (System.currentTimeMillis() - startTime));
		DogApp.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A download started with showToast false shows an update notification and does
				// not launch the installer.
				if(showToast == false) {
					NotificationHelper.showUpdateNotification(DogApp.appContext, hot, true);
					return;
				}

				NotificationHelper.cancelNotification(mode == 0 ? DogApp.cancelableDownloadNotificationId : DogApp.downloadNotificationId);
				installApk(path);
			}
		});
	}

	@Override
	public void onError(NetworkError error) {
		downloadingUrls.remove(hot.appUrl);
		DownloadManager.getInstance().removeListener(httpRequest);
		DogApp.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				NotificationHelper.cancelNotification(mode == 0 ? DogApp.cancelableDownloadNotificationId : DogApp.downloadNotificationId);
				if(showToast == true) {
					Toast.makeText(DogApp.appContext, "任务下载失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onCancel(String path, long hasFinished, long size) {
		downloadingUrls.remove(hot.appUrl);
		DownloadManager.getInstance().removeListener(httpRequest);
		// The partial file is expected at the save path plus ".temp", and it is removed here.
		FileUtil.deleteRecursively(path + ".temp");
		DogApp.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				NotificationHelper.cancelNotification(mode == 0 ? DogApp.cancelableDownloadNotificationId : DogApp.downloadNotificationId);
				Toast.makeText(DogApp.appContext, "下载已取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Accepts either a file: URI or a plain filesystem path. It returns false and starts nothing
	 * for a null or empty value. FLAG_ACTIVITY_NEW_TASK is required because the activity is
	 * started from the application context, not from an activity.
	 */
	private boolean installApk(String url) {
		boolean returnCode = false;
		if (!TextUtils.isEmpty(url)) {
			Log.i("下载", "installApk url = " + url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (url.startsWith("file:")) {
				intent.setDataAndType(Uri.parse(url.toString()), "application/vnd.android.package-archive");
			} else {
				intent.setDataAndType(Uri.fromFile(new File(url)), "application/vnd.android.package-archive");
			}
			DogApp.appContext.startActivity(intent);
			returnCode = true;
		}
		return returnCode;
	}

}
