/*
 * One shared coordinator runs province downloads. startDownload saves the record, announces it and
 * hands a DownloadTask to a two-thread executor; the cancel, delete and stop calls reach running
 * tasks by walking the task list. Every task reports through one dispatcher that passes each event
 * on to the registered listeners, so UI code only has to call addListener. pendingIds is keyed on
 * province name and blocks a second start of the same province until the task or stopAll removes
 * that name. Tasks call removePendingId and removeTask themselves when they end.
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

public class DownloadManager {

	private static DownloadManager instance = null;

	/**
	 * Sends every callback on to the registered listeners; tasks receive this object rather than
	 * the list itself, so listeners added after a task starts still get its events.
	 */
	private DownloadListener dispatcher;

	private List<DownloadListener> listeners;

	private List<DownloadTask> tasks;

	private TaskExecutor executor;

	/**
	 * Maps province name to its hash, but only the keys are ever read, as the guard against
	 * starting the same province twice.
	 */
	private Map<String, Integer> pendingIds;

	private DownloadManager() {
		dispatcher = new EmptyDownloadListener() {

			@Override
			public void onStopped(ProvinceInfo task) {
				if (listeners != null && listeners.size() > 0) {
					for (DownloadListener listener2 : listeners) {
						listener2.onStopped(task);
					}
				}
			}

			@Override
			public void onStart(ProvinceInfo task) {
				if (listeners != null && listeners.size() > 0) {
					for (DownloadListener listener2 : listeners) {
						listener2.onStart(task);
					}
				}
			}

			@Override
			public void onDeleted(ProvinceInfo task) {
				if (listeners != null && listeners.size() > 0) {
					for (DownloadListener listener2 : listeners) {
						listener2.onDeleted(task);
					}
				}
			}

			@Override
			public void onDeleting(ProvinceInfo task) {
				if (listeners != null && listeners.size() > 0) {
					for (DownloadListener listener2 : listeners) {
						listener2.onDeleting(task);
					}
				}
			}

			@Override
			public void onUpdate(ProvinceInfo task) {
				if (listeners != null && listeners.size() > 0) {
					for (DownloadListener listener2 : listeners) {
						listener2.onUpdate(task);
					}
				}
			}

			@Override
			public void onFinish(ProvinceInfo task) {
				if (listeners != null && listeners.size() > 0) {
					for (DownloadListener listener2 : listeners) {
						listener2.onFinish(task);
					}
				}
			}

			@Override
			public void onWaiting(ProvinceInfo task) {
				if (listeners != null && listeners.size() > 0) {
					for (DownloadListener listener2 : listeners) {
						listener2.onWaiting(task);
					}
				}
			}
		};
		// Copy-on-write lets task threads iterate the listeners while the UI adds or removes them,
		// without a ConcurrentModificationException.
		listeners = new CopyOnWriteArrayList<DownloadListener>();
		tasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
		pendingIds = Collections.synchronizedMap(new HashMap<String, Integer>());
		executor = new TaskExecutor(2);
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void startDownload(Context context,ProvinceInfo task) {
		// A name already present means a task for that province is queued or running, so the
		// request only shows a toast.
		if (!pendingIds.containsKey(task.provinceName)) {
			task.offset = 2;
			OfflineDownloadDb.getInstance().saveOfflineDownload(task);
			dispatcher.onWaiting(task);
			DownloadTask downloadTask = new DownloadTask(
					ApiUrls.speedCameraBaseUrl + "getCameras.action", task,
					dispatcher);
			tasks.add(downloadTask);
			// The name is registered before execute, so a second request that arrives while the
			// task is still queued is also rejected.
			pendingIds.put(task.provinceName, task.provinceName.hashCode());
			executor.execute(downloadTask);
		} else {
			Toast.makeText(context, "正在下载中", Toast.LENGTH_SHORT).show();
		}

	}


	public void removePendingId(ProvinceInfo task) {
		if (pendingIds.containsKey(task.provinceName)) {
			pendingIds.remove(task.provinceName);
		}
	}

	public void removeTask(DownloadTask task) {
		if (tasks != null&& tasks.size()>0) {
			if (tasks.contains(task)) {
				tasks.remove(task);
			}
		}
	}

	public void addListener(DownloadListener listener2) {
		if (listener2 != null) {
			listeners.add(listener2);
		}
	}
	
	public void removeListener(DownloadListener listener2) {
		if (listener2 != null) {
			listeners.remove(listener2);
		}
	}

	public void notifyFailed(ProvinceInfo task) {
		boolean del = false;
		// Iterates a snapshot because a running task may remove itself from the list at the same
		// time.
		for (DownloadTask task2 : new ArrayList<DownloadTask>(tasks)) {
			del = task2.cancelTask(task.provinceName);
			if (del) {
				break;//当第一个去删除就跳出循环
			}
		}
		// When no live task matched, the record is updated in the database and listeners are told
		// directly; if no listeners are registered, nothing is saved.
		if (listeners!=null&&listeners.size()>0&&del == false) {
			task.offset = 4;
			OfflineDownloadDb.getInstance().saveOfflineDownload(task);
			for (DownloadListener listener2 : listeners) {
				listener2.onStopped(task);
			}
		}
	}
	
	public void cancelAll() {
		for (DownloadTask task : new ArrayList<DownloadTask>(tasks)) {
			task.cancel();
		}
	}
	
	public void cancelById(String ids) {
			boolean del = false;
			for (DownloadTask task2 : new ArrayList<DownloadTask>(tasks)) {
				del = task2.deleteTask(ids);
				if (del) {
					// The matched task has flagged itself deleted. The row is removed here only
					// while it still holds the 2 that startDownload writes, which run replaces
					// with 1; otherwise the task's run loop deletes it once it sees the flag.
					if (OfflineDownloadDb.getInstance().findByName(ids).offset == 2) {
						OfflineDownloadDb.getInstance().deleteByName(ids);
					}
					break;//当第一个去删除就跳出循环
				}
			}
			// No live task matched, so the row is deleted and listeners get a new record carrying
			// only the name and offset 0.
			if (listeners!=null&&listeners.size()>0&&del == false) {
				OfflineDownloadDb.getInstance().deleteByName(ids);
				ProvinceInfo task = new ProvinceInfo();
				task.provinceName = ids;
				task.offset = 0;
				for (DownloadListener listener2 : listeners) {
					listener2.onDeleted(task);
				}
			}
	}
	
	public void cancelList(List<String> ids) {
		for (String id : ids) {
			cancelById(id);
		}
	}

	/**
	 * The paused tasks are forgotten and a fresh executor takes later downloads, since this
	 * manager lives as long as the process.
	 */
	public void stopAll() {
		// pause only sets a flag and saves the record. shutdownNow then interrupts running tasks,
		// whose Thread.sleep throws into the catch block in run.
		for (DownloadTask task : new ArrayList<DownloadTask>(tasks)) {
			task.pause();
		}
		executor.shutdown();
		tasks.clear();
		pendingIds.clear();
		executor = new TaskExecutor(2);
	}
}
