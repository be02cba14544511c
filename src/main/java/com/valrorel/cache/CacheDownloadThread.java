/*
 * Downloads one cached audio file and then its cover image on a worker thread. Progress goes out
 * as broadcasts whose action is CacheSettings.packageName: Status 102 at start, 101 on success and
 * 100 on failure. The constructor settles the local path. run calls downloadAudio. A complete read
 * marks the item FINISH, saves it through CacheDbHelper and then fetches the image, whose path is
 * recorded through CacheImgDao. An incomplete read or an exception deletes the row and the partial
 * file.
 */
package com.valrorel.cache;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.util.Log;

import com.selranex.DogApp;
import com.selranex.account.DeviceUtils;
import com.galradex.AppPaths;
import com.galradex.analytics.UmengTracker;
import com.galradex.domain.BaseModel;
import com.galradex.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CacheDownloadThread extends Thread {
	private CacheItem cacheItem;
	private File cacheFile;
	private String tag = CacheDownloadThread.class.getSimpleName();

	/**
	 * 缓存下载任务代理
	 * 
	 * @param cacheItem
	 *            缓存项目
	 * @param cacheDir
	 *            缓存目录
	 */
	public CacheDownloadThread(CacheItem cacheItem, String cacheDir) {
		// With a null cacheDir, no directory is made and no path is assigned, so the audio must
		// already carry a local path for the File below.
		if (cacheDir != null) {
			File dir = new File(cacheDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		this.cacheItem = cacheItem;
		// An existing local path is kept. Otherwise cacheDir is concatenated directly with the
		// URL's file name, for example "/cache/" plus "a.opus", so cacheDir needs its trailing
		// separator.
		if (this.cacheItem.getAudio().getLocalPath() == null && cacheDir != null) {
			this.cacheItem.getAudio().setLocalPath(
					cacheDir + StorageUtils.getFileNameFromUrl(this.cacheItem.getAudio().getPlayUrl()));
		}
		cacheFile = new File(this.cacheItem.getAudio().getLocalPath());
	}

	@Override
	public void run() {
		// Catches failures raised before downloadAudio's own try block, such as while sending the
		// start broadcast or deleting the old file.
		try {
			// 开始缓存一首当前频道的歌曲
			downloadAudio();
		} catch (Exception e) {
			e.printStackTrace();
			DownloadBroadcaster.broadcastFailure(cacheItem);
		}
	}

	/**
	 * 下载文件
	 * 
	 * @throws IOException
	 */
	private synchronized void downloadAudio() throws IOException, NetworkErrorException {
		BaseModel startedItem = this.cacheItem;// 开始下载
		Intent intent = new Intent(CacheSettings.packageName);
		intent.putExtra("Status", 102);
		intent.putExtra("ID", startedItem.id);
		DogApp.appContext.sendBroadcast(intent);
		// A leftover file is removed so the new download starts from an empty file.
		if (cacheFile.exists()) { // 如果本地已存在该文件
			cacheFile.delete();
		}
		InputStream input = null;
		FileOutputStream output = null;
		byte[] buffer = new byte[AppPaths.bufferSize];
		int count = 0;
		try {
			String url = cacheItem.getAudio().getPlayUrl();
			output = new FileOutputStream(cacheFile, false);
			URL target = new URL(cacheItem.getAudio().getPlayUrl());
			HttpURLConnection connection = (HttpURLConnection) target.openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			connection.connect();
			int rc = connection.getResponseCode();
			// A 416 response becomes NetworkErrorException and any other status besides 200 or 206
			// becomes an IOException. Both fall into the catch below and get the same cleanup.
			if (rc == 416) {
				throw new NetworkErrorException();
			}
			if (rc != 200 && rc != 206) {
				throw new IOException("ERROR HTTP STATUS:" + rc + " URL:" + url);
			}
			input = connection.getInputStream();
			// The loop ends on end of stream or when the network is reported unavailable. In the
			// latter case count holds the last positive read, so the else branch below treats the
			// file as failed.
			while (DeviceUtils.isNetworkAvailable(false)) {
				count = input.read(buffer);
				if (count == -1) {
					break;
				}
				output.write(buffer, 0, count);
				// Short reads pause 20 ms and full-buffer reads go on at once; an interrupt during
				// the sleep lands in the catch as InterruptedException.
				if (count != AppPaths.bufferSize) {
					Thread.sleep(20); // 慢一点点
				}
			}
			// Only a read of -1 proves the whole stream arrived.
			if (count == -1) {
				// 歌曲下载完成
				this.cacheItem.setStatus(CacheItem.Status.FINISH);
				CacheDbHelper.getInstance().save(this.cacheItem);
				Log.d(tag, "缓存下载完成：" + this.cacheItem.name);

				// 下载图片
				downloadImage();

				BaseModel finishedItem = this.cacheItem;
				Intent intent2 = new Intent(CacheSettings.packageName);
				intent2.putExtra("Status", 101);
				intent2.putExtra("ID", finishedItem.id);
				DogApp.appContext.sendBroadcast(intent2);

				UmengTracker.trackEvent("自动缓存", "自动缓存下载一首", "下载完成");

			} else {
				UmengTracker.trackEvent("自动缓存", "自动缓存下载一首", "下载错误");
				// 文件获取失败
				// 下载失败将列表已经记录的删除
				CacheDbHelper.getInstance().deleteById(cacheItem.id);
				// 失败的文件删除
				cacheFile.delete(); // 清除当前的文件
				// The retry counter is raised only on this lost-network path, not for exceptions
				// caught below.
				CacheDownloadManager.retryCount++;
				Log.w(tag, "自动缓存下载错误:  " + CacheDownloadManager.retryCount);
				DownloadBroadcaster.broadcastFailure(cacheItem);
			}
		} catch (Exception e) {
			// An interrupt is logged differently but cleaned up exactly like any other error.
			if (e instanceof InterruptedException) {
				Log.d(tag, "自动缓存下载已被打断: " + cacheItem.name);
			} else {
				Log.w(tag, "自动缓存下载错误:" + e);
				UmengTracker.trackEvent("自动缓存", "自动缓存下载一首", "下载错误");
			}
			// 下载失败将列表已经记录的删除
			CacheDbHelper.getInstance().deleteById(cacheItem.id);
			// 失败的文件删除
			cacheFile.delete(); // 清除当前的文件
			DownloadBroadcaster.broadcastFailure(cacheItem);
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}

			if (input != null) {
				try {
					input.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * 下载图片
	 */
	private synchronized void downloadImage() throws IOException, NetworkErrorException {
		File file = new File(CacheSettings.imageCacheDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (cacheItem.getAudio().getPicUrl() != null) {
			// The image name reuses the audio file's name with ".opus" removed, so "x.opus"
			// becomes "x" under the image cache directory.
			String imgFilePath = CacheSettings.imageCacheDir
					+ StorageUtils.getFileNameFromUrl(cacheItem.getAudio().getPlayUrl()).replace(".opus", "");
			String url;
			File imageFile = new File(imgFilePath);
			if (imageFile.exists()) {
				imageFile.delete();
			}

			InputStream input = null;
			FileOutputStream output = null;
			byte[] buffer = new byte[AppPaths.bufferSize];
			int count = 0;
			try {
				url = cacheItem.getAudio().getPicUrl();
				output = new FileOutputStream(imageFile, false);
				URL target = new URL(cacheItem.getAudio().getPicUrl());
				HttpURLConnection connection = (HttpURLConnection) target.openConnection();
				connection.setConnectTimeout(10 * 1000);
				connection.setReadTimeout(10 * 1000);
				connection.connect();
				int rc = connection.getResponseCode();
				if (rc == 416) {
					throw new NetworkErrorException();
				}
				if (rc != 200 && rc != 206) {
					throw new IOException("ERROR HTTP STATUS:" + rc + " URL:" + url);
				}
				input = connection.getInputStream();
				while (DeviceUtils.isNetworkAvailable(false)) {
					count = input.read(buffer);
					if (count == -1) {
						break;
					}
					output.write(buffer, 0, count);
					if (count != AppPaths.bufferSize) {
						Thread.sleep(20); // 慢一点点
					}
				}
				// 图片缓存完成
				if (count == -1) {
					CacheImgDao.CacheImgData dataModel = new CacheImgDao.CacheImgData();
					dataModel.id = cacheItem.id;
					dataModel.setImgPath(imgFilePath);
					CacheImgDao.getInstance().save(dataModel);
					Log.d(tag, "缓存图片下载完成：" + cacheItem.name);
				}
			} catch (Exception e) {
				if (e instanceof InterruptedException) {
					Log.w(tag, "自动缓存图片被打断" + cacheItem.name);
				} else {
					Log.w(tag, "自动缓存图片下载错误" + cacheItem.name);
				}
				// The exception is not rethrown, so a failed image leaves the audio download
				// counted as finished.
				imageFile.delete(); // 清除当前的文件
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	public static final class DownloadBroadcaster {
		/**
		 * Sends Status 100 for the item's id, which CacheStatusReceiver treats as a failure.
		 */
		public static void broadcastFailure(final CacheItem cacheItem) {
			Intent intent = new Intent(CacheSettings.packageName);
			intent.putExtra("Status", 100);
			intent.putExtra("ID", cacheItem.id);
			DogApp.appContext.sendBroadcast(intent);
		}
	}

}
