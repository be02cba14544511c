/*
 * Keeps one shared manager that starts, pauses and deletes province downloads. startDownload marks
 * the province name as downloading, saves the province to OfflineDownloadDb, announces it and
 * queues a DownloadTask on the executor. Pause and cancel ask each task in turn to claim the
 * province by name. When no task claims it, they update the database and notify listeners
 * themselves.
 */
package com.valrorel.fragment.offlinedog.download;

import android.content.Context;
import android.widget.Toast;

import com.selranex.task.ApiUrls;
import com.valrorel.db.OfflineDownloadDb;
import com.valrorel.domain.ProvinceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 离线电子眼下载任务管理类
 */
public final class OfflineDownloadManager {
	/** 实例 */
	private static OfflineDownloadManager instance = null;
	/** 监听到的事件转发 */
	private ListenerForwarder listenerForwarder = new ListenerForwarder(this);
	/** 事件监听器列表 */
	List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
	/** 存储下载任务的集合 */
	private List<DownloadTask> tasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
	/** 存放正在下载的省份键值对 */
	private Map<String, Integer> downloadingKeys = Collections.synchronizedMap(new HashMap<String, Integer>());
	/** 执行下载任务的线程池 */
	private TaskExecutor executor = new TaskExecutor(2);

	/** 构造 */
	private OfflineDownloadManager() {
	}

	/** 获取实例 */
	public static OfflineDownloadManager getInstance() {
		// Created lazily on first call, so every screen shares one task list and listener list.
		if (instance == null) {
			instance = new OfflineDownloadManager();
		}
		return instance;
	}

	/**
	 * 开启一个新的下载任务
	 * @param context
	 * @param info
	 */
	public final void startDownload(Context context, ProvinceInfo info) {
		// The province name is the key, and it is put before execute, so a repeat start shows only
		// a toast even while the task is still queued.
		if (!downloadingKeys.containsKey(info.provinceName)) { // 如果该下载任务不存在
			info.offset = 2; // 更改任务状态：等待下载
			OfflineDownloadDb.getInstance().saveOfflineDownload(info); // 添加到数据库
			listenerForwarder.onAdded(info);// 通知添加事件
			// The request path is the base URL followed directly by getCameras.action, with no
			// separator added.
			DownloadTask task = new DownloadTask(new StringBuilder(String.valueOf(ApiUrls.speedCameraBaseUrl)).append("getCameras.action").toString(), info, listenerForwarder);
			tasks.add(task); // 把下载任务添加到下载任务集合
			downloadingKeys.put(info.provinceName, info.provinceName.hashCode());
			executor.execute(task); // 开启下载
		} else {
			Toast.makeText(context, "正在下载中", Toast.LENGTH_SHORT).show();
		}
	}

	/** 从正在下载的省份集合删除一个省份 */
	public final void removeDownloadingKey(ProvinceInfo info) {
		if (downloadingKeys.containsKey(info.provinceName)) {
			downloadingKeys.remove(info.provinceName);
		}
	}

	/** 从下载任务集合删除一个任务 */
	public final void removeTask(DownloadTask task) {
		if (tasks != null && tasks.size() > 0) {
			if (tasks.contains(task)) {
				tasks.remove(task);
			}
		}
	}

	/**
	 * 添加一个监听器
	 * @param listener
	 */
	public final void addListener(DownloadListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * 删除一个监听器
	 * @param listener
	 */
	public final void removeListener(DownloadListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * 停止一个下载任务
	 * @param info
	 */
	public final void pauseDownload(ProvinceInfo info) {
		boolean flag = false;
		// Iterates a copy so removeTask can change tasks meanwhile; the first task whose
		// cancelForKey returns true ends the search.
		for (DownloadTask task : new ArrayList<DownloadTask>(tasks)) {
			flag = task.cancelForKey(info.provinceName);
			if (flag) {
				break;
			}
		}
		if (listeners != null && listeners.size() > 0) {
			// When no task claimed the province, the not-started status is saved and onStopped
			// sent, but only if a listener is registered.
			if (!flag) {
				info.offset = 4; // 状态：未开始下载
				OfflineDownloadDb.getInstance().saveOfflineDownload(info);
				for (DownloadListener listener : listeners) {
					listener.onStopped(info); // 通知停止事件
				}
			}
		}
	}

	/**
	 * 停止所有下载任务
	 */
	public final void pauseAll() {
		for (DownloadTask task : new ArrayList<DownloadTask>(tasks)) {
			task.cancelTask(); //停止一个任务
		}
	}

	public final void cancelDownload(String name) {
		boolean flag = false;
		for (DownloadTask task : new ArrayList<DownloadTask>(tasks)) {
			flag = task.deleteForKey(name);
			if (flag) {
				// A matching task handled the delete; the row is removed here only while its
				// stored offset is still 2, waiting to download.
				if (OfflineDownloadDb.getInstance().findByName(name).offset == 2) {
					OfflineDownloadDb.getInstance().deleteByName(name);
				}
				break;
			}
		}
		if (listeners != null && listeners.size() > 0) {
			// With no matching task, the row is deleted and listeners get a new ProvinceInfo
			// holding just the name and offset 0.
			if (!flag) {
				OfflineDownloadDb.getInstance().deleteByName(name);
				ProvinceInfo info = new ProvinceInfo();
				info.provinceName = name;
				info.offset = 0;
				for (DownloadListener listener : listeners) {
					listener.onDeleted(info); // 通知删除事件
				}
				return;
			}
		}
	}

	/**
	 * 停止所有下载任务并关闭服务
	 */
	public final void cancelAll() {
		// Tasks are paused (rank 4), not cancelled. The old executor is shut down and a new one
		// takes later tasks.
		for (DownloadTask task : new ArrayList<DownloadTask>(tasks)) {
			task.pauseTask(); //停止一个任务
		}
		executor.shutdown(); // 关闭服务
		executor = new TaskExecutor(2);
	}
}
