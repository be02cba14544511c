/*
 * Downloads an APK over HTTP on an AsyncTask worker, shows its progress in a notification and,
 * once finished, opens the system installer on the saved file. doInBackground forwards to
 * downloadInBackground and then downloadFile; onPostExecute passes the returned File to
 * onDownloadFinished, which installs only a non-null file and always cancels the notification. The
 * notification and its manager are supplied by the caller, and the notification's content view
 * must hold a progress bar with id task_progress.
 */
package com.selranex.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.selranex.R;
import com.selranex.storage.AppStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ApkDownloadTask extends AsyncTask {

	private String downloadUrl = null;
	private long fileSize = 0;
	int notificationId = 0;
	private Context context = null;
	private NotificationManager notificationManager;
	private Notification notification;

	/* 父类中的抽象方法, 它主要用于在后台完成任务的操作,处理较为耗时的工作 */
	@Override
	protected Object doInBackground(Object[] params) {
		return this.downloadInBackground(params);
	}

	/* 父类中的方法, 用于在doInBackground之后执行的操作,处理后台的执行结果 */
	@Override
	protected void onPostExecute(Object result) {
		this.onDownloadFinished((File) result);
	}

	/* 父类中的方法, 用于在主线程UI中更新进度,表现任务的完成进度 */
	@Override
	protected void onProgressUpdate(Object[] values) {
		this.onDownloadProgress((Integer[]) values);
	}

	public ApkDownloadTask(Context context,
			NotificationManager notificationManager, Notification notification,
			String downloadUrl, long fileSize) {
		// Keeps only the application context, which is why installApk needs
		// FLAG_ACTIVITY_NEW_TASK.
		this.context = context.getApplicationContext();
		this.notificationManager = notificationManager;
		this.notification = notification;
		this.downloadUrl = downloadUrl;
		this.fileSize = fileSize;
		// Random ID in 0..999, so concurrent downloads are likely to get separate notifications.
		this.notificationId = (int) (Math.random() * 1000);
	}

	protected File downloadInBackground(Object... params) {
		return downloadFile(this.downloadUrl);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void onDownloadFinished(File result) {
		super.onPostExecute(result);
		if (result != null) {
			this.installApk(result);
		}
		notificationManager.cancel(this.notificationId);
	}

	protected void onDownloadProgress(Integer... values) {
		super.onProgressUpdate(values);
		// The bar is scaled 0..100, so values[0] must already be a percentage.
		this.notification.contentView.setProgressBar(R.id.task_progress, 100,
				values[0], false);
		this.notificationManager.notify(this.notificationId, this.notification);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent();
		// Required because the activity is started from the application context rather than an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	protected File downloadFile(String url) {
		File apkFile = null;
		// Names the file by the current milliseconds so successive downloads do not overwrite each
		// other.
		String fileName = System.currentTimeMillis() + ".apk";
		try {
			String downloadDir = AppStorage.DOWNLOAD_APP_DIR + "download_app/";
			File fileDir = new File(downloadDir);
			if (!fileDir.exists()) {
				// mkdir creates only the last directory level, so DOWNLOAD_APP_DIR itself must
				// already exist.
				fileDir.mkdir();
			}
			apkFile = new File(downloadDir + fileName);
			URL _url = new URL(url);
			try {
				HttpURLConnection con = (HttpURLConnection) _url
						.openConnection();
				InputStream is = con.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				int readed = 0;
				long totalReaded = 0;
				double percent = 0;
				int lastPercent = 0;
				byte[] buffer = new byte[2048];
				con.connect();
				// Any status below 400 counts as success; otherwise null is returned.
				if (con.getResponseCode() < 400) {
					this.notification.contentView.setProgressBar(
							R.id.task_progress, 100, 0, false);
					this.notificationManager.notify(this.notificationId,
							this.notification);
					while (percent <= 100 && is != null) {
						readed = is.read(buffer);
						if (readed <= 0)
							break;
						fos.write(buffer, 0, readed);
						totalReaded += readed;
						// Percent comes from the fileSize given at construction, e.g. 500000 of
						// 2000000 bytes gives 25; a size of 0 keeps it at 0.
						int curPercent = this.fileSize > 0 ? (int) (totalReaded * 100L / this.fileSize) : 0;
						if (curPercent != lastPercent) {
							// Called on the worker thread rather than through publishProgress, and
							// only when the whole percent changes, which limits updates to about a
							// hundred.
							this.onDownloadProgress(curPercent);
						}
						lastPercent = curPercent;
					}
				} else {
					apkFile = null;
				}
				con.disconnect();
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				// Any I/O failure discards the result, so no install is attempted.
				apkFile = null;
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		return apkFile;
	}
}
