package com.galradex.storage;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.widget.Toast;

import com.selranex.util.ChannelUtil;

import java.io.File;

/**
 * External storage checks and file helpers for the download and cache code.
 */
public class StorageUtils {

	/** Downloads and caches stop below this much free space. */
	public static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

	/**
	 * True when external storage is mounted; otherwise false, with a toast when showHint is set.
	 */
	public static boolean isExternalStorageMounted(boolean showHint) {
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (!mounted && showHint && ChannelUtil.getContext() != null) {
			// Shown from the main thread, as a download's worker thread asks too.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ChannelUtil.getContext(), "存储卡不可用", Toast.LENGTH_LONG).show();
				}
			});
		}
		return mounted;
	}

	public static boolean hasEnoughSpace() {
		if (!isExternalStorageMounted(false)) {
			return false;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes() > MIN_FREE_BYTES;
	}

	/**
	 * Bytes held by a file, or by every file under a directory; 0 when it does not exist.
	 */
	public static long getPathSize(String path) {
		return path == null ? 0 : sizeOf(new File(path));
	}

	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/**
	 * The last path segment of a URL, without its query, e.g. "a/b/c.opus?x=1" gives "c.opus".
	 */
	public static String getFileNameFromUrl(String url) {
		if (url == null) {
			return null;
		}
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
