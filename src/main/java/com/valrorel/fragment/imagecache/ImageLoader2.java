/*
 * Process-wide singleton that holds the shared map of URLs being downloaded and the pool that runs
 * the fetches.
 */
package com.valrorel.fragment.imagecache;

import com.valrorel.fragment.imagecache.http.HttpRequest;
import com.valrorel.fragment.imagecache.task.ImageTask;
import com.valrorel.fragment.imagecache.task.TaskPool;
import com.valrorel.util.FileUtils;
import com.galradex.AppPaths;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存下载最基本的控制类，控制具体的下载对象的同步状态
 * 
 *
 */
public final class ImageLoader2 {
	private static ImageLoader2		instance;
	private Map<String, Integer>	urlHashes;
	private TaskPool							taskPool;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public synchronized static ImageLoader2 getInstance() {
		if (instance == null) {
			instance = new ImageLoader2();
		}
		return instance;
	}

	private ImageLoader2() {
		urlHashes = Collections.synchronizedMap(new HashMap<String, Integer>());
		taskPool = new TaskPool();
	}

	public final void submit(String url, HttpRequest downloadTask) {
		// The target path is set before the task is queued, so the request knows where to write
		// when the pool runs it.
		downloadTask.setFilePath(FileUtils.getFilePath(url,AppPaths.downloadAppDir));
		taskPool.execute(new ImageTask(url, downloadTask));
	}

	public final Map<String, Integer> getUrlHashes() {
		return urlHashes;
	}

	/**
	 * Shuts down the pool and forgets all in-progress URLs.
	 */
	public final void clear() {
		if (taskPool != null) {
			taskPool.shutdown();
		}
		urlHashes.clear();
	}
}
