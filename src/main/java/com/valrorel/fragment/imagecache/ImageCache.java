/*
 * Holds, as a lazily created singleton, a fixed pool of three download threads and a synchronized
 * URL map that download tasks use to track URLs in progress. submit sets the request's save path
 * to a hashed name in the app download directory, then queues an ImageLoadTask.
 */
package com.valrorel.fragment.imagecache;

import com.valrorel.fragment.imagecache.http.DownloadRequest;
import com.valrorel.fragment.imagecache.task.ImageLoadTask;
import com.valrorel.fragment.imagecache.task.TaskPool;
import com.valrorel.util.FileUtil;
import com.selranex.storage.AppStorage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {

	private static ImageCache instance;
	private TaskPool taskPool;
	private Map<String, Integer> urlHashes = Collections.synchronizedMap(new HashMap<String, Integer>());
	
	public static synchronized ImageCache getInstance() {
		if (null == instance) {
			instance = new ImageCache(3);
		}
		return instance;
	}
	
	private ImageCache(int threadCount) {
		taskPool = new TaskPool(threadCount);
	}

	public void submit(String url, DownloadRequest request) {
		String name = FileUtil.buildHashedName(url, AppStorage.DOWNLOAD_APP_DIR);
		// The save path has to be set before the task is queued, because a pool thread may start
		// the download at once.
		request.setSavePath(name);
		taskPool.execute(new ImageLoadTask(url, request));
	}

	public Map<String, Integer> getUrlHashes() {
		return urlHashes;
	}
	
	/**
	 * Once the pool is shut down, the executor rejects further submits, while getInstance keeps
	 * returning this same instance.
	 */
	public void release() {
		if (taskPool != null) {
			taskPool.shutdown();
		}
		urlHashes.clear();
	}
	
}
