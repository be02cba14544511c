/*
 * Runs one audio download on its own thread. download resumes from completeSize with an HTTP Range
 * request, appends the bytes to the local file and stores progress through DownloadStatusDao after
 * each read. It keeps reading only while the status is START and cancelled is false. When done it
 * saves the audio in KaoLaAudioDao, deletes the progress row and broadcasts. A
 * NetworkErrorException makes run delete the file, choose a fresh path with reset progress and try
 * once more, while an IOException pauses the download and shows a toast.
 */
package com.valrorel.download;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.selranex.DogApp;
import com.valrorel.db.DownloadStatusDao;
import com.valrorel.db.KaoLaAudioDao;
import com.valrorel.domain.KaoLaDownloadStatus;
import com.valrorel.domain.KaoLaDownloadStatus.Status;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.DownloadFragment;
import com.selranex.storage.AppStorage;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.util.Logger;
import com.galradex.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DownloadThread extends Thread {

	private DownloadStatusDao statusDao;
	private KaoLaDownloadStatus downloadStatus;

	private File file;
	// 下载是否取消
	private boolean cancelled = false;

	/**
	 * Takes the target file from the status's local path. Later path changes go only through
	 * chooseUniqueFile, which also replaces file.
	 */
	public DownloadThread(KaoLaDownloadStatus s) {
		statusDao = DownloadStatusDao.getInstance();
		this.downloadStatus = s;

		file = new File(downloadStatus.getLocalPath());

		File dir = new File(AppStorage.DOWNLOADS_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	@Override
	public void run() {
		/**
		 * 重试次数，单次失败，删除文件，创建新文件，再次重试一次
		 */
		int retry = 0;
		// At most two attempts. For example, if the sizes disagree on the first pass, the
		// exception is thrown, a.mp3 is deleted, a_1.mp3 is chosen with zero progress, and the
		// second pass starts from byte 0. A second failure ends the thread.
		while (retry < 2) {
			try {
				download();
				break;
			} catch (NetworkErrorException e) {
				retry++;

				new File(downloadStatus.getLocalPath()).delete();
				chooseUniqueFile(downloadStatus);
			}
		}
	}

	private synchronized void download() throws NetworkErrorException {
		// 总大小未知时避开已存在的文件；否则本地文件长度须与已下载大小一致
		if (downloadStatus.getFileSize() == 0) {
			// With no known total, an existing file at this path is not appended to; a new name is
			// chosen instead.
			if (file.exists()) {
				chooseUniqueFile(downloadStatus);
			}
		} else if (file.length() != downloadStatus.getCompleteSize()) {
			// Checked before any request so that the Range offset below matches what is on disk;
			// run catches this exception and starts over on a new file.
			throw new NetworkErrorException("文件大小异常");
		}
		HttpURLConnection connection = null;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			URL url = null;
			byte[] buffer = new byte[AppStorage.MAX_SIZE_BYTES];

			String urlpath = encodeUrl(downloadStatus.getPlayUrl());
			url = new URL(urlpath);// 实例化url对象
			connection = (HttpURLConnection) url.openConnection();// 打开http连接
			connection.setRequestProperty("User-Agent", "TrafficRadio_BedPotato_Exclusive_UA");
			// Requests the bytes from completeSize onward. For example, completeSize 4096 sends
			// "bytes=4096-", and the output stream opened in append mode places those bytes after
			// the 4096 already written.
			connection.setRequestProperty("RANGE", "bytes=" + downloadStatus.getCompleteSize() + "-");
			output = new FileOutputStream(file, true);// 文件输出流
			connection.connect();

			int response = connection.getResponseCode();// 获得服务器响应码

			if (response == 416) {
				// 文件大小出错的时候，416:Requested Range Not Satisfiable(请求的数据范围不再范围内)
				throw new NetworkErrorException();
			}

			if (response == HttpURLConnection.HTTP_OK || response == HttpURLConnection.HTTP_PARTIAL) {
				// The total size is set only when it is still unknown; on a resumed download the
				// stored value is kept.
				if (downloadStatus.getFileSize() == 0) {
					downloadStatus.setFileSize(resolveFileSize(downloadStatus, connection));
				}

				input = connection.getInputStream();
				int ch = 0;// 每次写到本地的数量

				// Stops as soon as the status is changed away from START, for example by
				// stopDownload. The bytes written so far and completeSize stay in step for a later
				// resume.
				while (!cancelled && downloadStatus.getStatus() == Status.START) {

					if ((ch = input.read(buffer)) == -1) {
						break;
					}

					output.write(buffer, 0, ch);// 向本地文件写入数据
					downloadStatus.setCompleteSize(downloadStatus.getCompleteSize() + ch);// 计算已经下载的数量
					// Progress is persisted after every chunk, so a later resume starts from the
					// last stored count.
					statusDao.update(downloadStatus);// 将下载状态信息更新到数据库
					// More bytes than the known total means the size or the file is wrong. The
					// exception is not an IOException, so it passes the catch below and reaches
					// run, which restarts.
					if (downloadStatus.getFileSize() < downloadStatus.getCompleteSize()) {
						throw new NetworkErrorException("文件大小异常");
					}

					DownloadFragment.refreshList();

					// Once complete, the status is set to STOP before saving. The audio is then
					// inserted or updated by id, its progress row is removed, and the status 100
					// broadcast carries the id.
					if (downloadStatus.isComplete()) {
						downloadStatus.setStatus(Status.STOP);

						KaoLaAudioDao audiodao = KaoLaAudioDao.getInstance();
						if (audiodao.findById(downloadStatus.getId()) == null) {
							audiodao.insert(downloadStatus);
						} else {
							audiodao.update(downloadStatus);
						}

						DownloadStatusDao.getInstance().deleteById(downloadStatus.getId());
						DownloadBroadcasts.sendStartBroadcast(downloadStatus);
						SdAnalyticHelper.trackDownload(downloadStatus, 1);
						break;
					}

					// 未读满缓冲区时短暂休眠
					if (ch != AppStorage.MAX_SIZE_BYTES) {
						// After a read shorter than the buffer, the thread waits 200 ms before
						// reading again; an interrupt during the wait is only printed, and the
						// loop goes on.
						try {
							sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				throw new IOException("ERROR HTTP STATUS:" + response + " URL:" + urlpath);
			}
		} catch (IOException e) {
			// Any IOException, including the unexpected HTTP status above, pauses the download and
			// is not retried by run. A full disk gets its own toast; otherwise the server message
			// is shown only when external storage is mounted.
			stopDownload();
			Logger.error("下载异常", e);
			if (e.getMessage() != null && e.getMessage().equals("No space left on device")) {
				showToast("存储空间已满");
			} else if (StorageUtils.isExternalStorageMounted(true)) {
				showToast("服务器异常，请稍后再试");
			}
		} finally {

			// 刷新列表
			DownloadFragment.refreshList();

			if (output != null) {
				try {

					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public void showToast(final String message) {
		// A Toast needs a Looper on the thread that shows it, so a new thread prepares one, shows
		// the message and then loops.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(DogApp.appContext, message, Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Sets the current status to STOP and broadcasts the pause.
	 */
	public void stopDownload() {
		downloadStatus.setStatus(Status.STOP);
		DownloadBroadcasts.sendPauseBroadcast(downloadStatus);
	}

	public KaoLaDownloadStatus getDownloadStatus() {
		return downloadStatus;
	}

	/**
	 * Picks a local path that does not exist yet by appending "_n" before the
	 * extension, and resets the download progress.
	 */
	private void chooseUniqueFile(KaoLaDownloadStatus s) {
		// Tries base_1.ext, base_2.ext and so on, from the current path up to its last dot. For
		// example, /d/a.mp3 with a_1.mp3 present gives /d/a_2.mp3, and suffixes stack, so from
		// a_1.mp3 the next name is a_1_1.mp3. The path must contain a dot.
		int idx = 1;
		do {
			int pre = s.getLocalPath().lastIndexOf(".");
			String local = s.getLocalPath().substring(0, pre) + "_" + (idx++) + s.getLocalPath().substring(pre);

			File localFile = new File(local);
			if (!localFile.exists()) {
				// Reset the download progress.
				s.setCompleteSize(0);
				s.setFileSize(0);
				s.setLocalPath(local);
				file = localFile;

				break;
			}
		} while (true);
	}

	/***
	 * 特殊字符url进行编码处理
	 * 
	 * @param input
	 *            :需要编码转换的字符串
	 * @return 返回编码后的字符串
	 */
	public static String encodeUrl(String input) {
		// Encodes the whole URL, then turns /, :, ?, = and & back into plain characters. A + from
		// a space becomes %20, and %25 is turned back into %, so a URL that already holds %20
		// keeps it rather than becoming %2520.
		try {
			input = URLEncoder.encode(input, "UTF-8");
			input = input.replaceAll("%2F", "/");
			input = input.replaceAll("%3A", ":");
			input = input.replaceAll("%3F", "?");
			input = input.replaceAll("%3D", "=");
			input = input.replaceAll("%26", "&");
			input = input.replaceAll("\\+", "%20");
			input = input.replaceAll("%25", "%");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return input;

	}

	/**
	 * 文件大小：Content-Length，否则取 Content-Range 中的总大小，否则取音频自身的大小
	 */
	private Integer resolveFileSize(KaoLaDownloadStatus s, HttpURLConnection connection) {
		// Uses Content-Length when the server sends one. Otherwise it takes the number after the
		// last '/' in Content-Range (for example, "bytes 4096-9999/10000" gives 10000), and
		// failing that, the audio's own size.
		Integer contentLength = null;
		if (connection == null || connection.getContentLength() == -1) {
			String contentRange = connection.getHeaderField("Content-Range");
			if (contentRange != null && contentRange.contains("/")) {
				contentLength = Integer.parseInt(contentRange.substring(contentRange.lastIndexOf("/") + 1));
			} else {
				contentLength = s.getAudioSize();
			}
		} else {
			contentLength = connection.getContentLength();
		}
		return contentLength;
	}

	/**
	 * Each broadcast uses the AppStorage.DOWNLOADER_PACKAGE action with a Status extra: 100 after
	 * a finished download, 101 on pause and 102 for stop. The 100 and 101 broadcasts also carry
	 * the audio id.
	 */
	public static class DownloadBroadcasts {

		public static void sendStopBroadcast() {
			Intent intent = new Intent(AppStorage.DOWNLOADER_PACKAGE);
			intent.putExtra("Status", 102);
			DogApp.appContext.sendBroadcast(intent);
		}

		public static void sendStartBroadcast(KaoLaDownloadStatus s) {
			Intent intent = new Intent(AppStorage.DOWNLOADER_PACKAGE);
			intent.putExtra("Status", 100);
			intent.putExtra("ID", s.getId());
			DogApp.appContext.sendBroadcast(intent);
		}

		public static void sendPauseBroadcast(KaoLaDownloadStatus s) {
			Intent intent = new Intent(AppStorage.DOWNLOADER_PACKAGE);
			intent.putExtra("Status", 101);
			intent.putExtra("ID", s.getId());
			DogApp.appContext.sendBroadcast(intent);

		}

	}

}
