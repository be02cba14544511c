/*
 * Manages a single in-memory queue of audio downloads shared by all instances, loaded lazily from
 * DownloadStore, with at most one DownloadTask held in currentTask at a time. Adding, resuming or
 * stopping an entry changes its status, and startNextDownload then calls selectNextIndex to pick a
 * WAIT entry and start it only when no task is held. While paused is set, resuming shows a
 * system-alert dialog instead of restarting, and mobileDialogShown limits that to one dialog.
 * Clients reach these methods through the binder returned from onBind, and the receiver listens
 * for DOWNLOAD_ACTION between onCreate and onDestroy.
 */
package com.galradex.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.Toast;

import com.selranex.account.DeviceUtils;
import com.galradex.AppConstants;
import com.galradex.Preferences;
import com.galradex.db.DatabaseHelper;
import com.galradex.data.DownloadStore;
import com.galradex.analytics.Analytics;
import com.galradex.download.DownloadTask;
import com.galradex.domain.Audio;
import com.galradex.fragment.FragmentUpdater;
import com.galradex.ui.model.DownloadStatus;
import com.galradex.ui.model.DownloadStatus.Status;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class EDogDownloadService extends Service {

	private static List<DownloadStatus> downloadQueue;
	DownloadTask currentTask;
	/**
	 * -1 means no WAIT entry is selected; otherwise it indexes the queue entry last chosen by
	 * selectNextIndex.
	 */
	private static int currentIndex = -1;//downloadQueue中的索引

	private static DownloadStore downloadStore = DownloadStore.getInstance();

	private static boolean paused = false;// 表示是否因网络环境不好时发生的暂停
	private static boolean mobileDialogShown = false;// 网络环境不好时暂停显示弹窗记录，防止多次弹出弹窗

	static Handler mainHandler = new Handler();

	private BroadcastReceiver receiver = new DownloadReceiver(this);
	// 绑定器，提供给Activity，请求对下载进行操作
	private final DownloadBinder binder = new DownloadBinder(this);

	// 向下载队列中添加一个音频
	private synchronized void enqueueAudio(Audio audio, boolean fromUser) {
		DownloadStatus target = new DownloadStatus(audio);
		// 将专辑首次添加到任务队列时间记录一下
		DatabaseHelper db = DatabaseHelper.getInstance();
		long albumId = target.getAlbumId();
		// Runs before the duplicate checks, so it runs for every call, but the condition only
		// writes the time while it is still 0, keeping the album's first enqueue time.
		db.getWritableDatabase()
				.execSQL(
						"UPDATE Aubum"
								+ " SET FirstDownloadTime="
								+ System.currentTimeMillis()
								+ " WHERE ID=" + albumId
								+ " AND FirstDownloadTime=0");
		boolean needJumpToAll = false;
		// The entry already being downloaded is left alone: no status change, no toast.
		if (currentTask != null && currentTask.getDownloadStatus().equals(target))
			return;
		// An entry missing from the queue but already in the store skips the insert, so
		// needJumpToAll stays false, the user sees "已存在", and the entry is still queued as WAIT
		// below.
		if (getDownloadQueue().contains(target))
			return;
		else if (downloadStore.findById(target.getId()) == null) {
			target.setAddTime(System.currentTimeMillis());
			downloadStore.insert(target);
			needJumpToAll = true;
		}
		if (needJumpToAll)
			Preferences.getInstance().setNeedJumpToAll(true);
		if (fromUser) {
			if (needJumpToAll)
				Toast.makeText(getApplicationContext(), "已添加至下载队列",
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), "已存在",
						Toast.LENGTH_SHORT).show();
		}
		target.setStatus(Status.WAIT);
		getDownloadQueue().add(target);
		startNextDownload();
	}

	/**
	 * Not synchronized; the first call replaces null with the store's list, and later calls return
	 * that same list.
	 */
	public static List<DownloadStatus> getDownloadQueue() {
		if (downloadQueue == null)
			downloadQueue = downloadStore.getAll();
		return downloadQueue;
	}

	// 下载队列开始下一个条目
	private synchronized void startNextDownload() {
		// Example: statuses [STOP, WAIT, WAIT], currentIndex -1 and no task: the index becomes 1,
		// that entry turns START and its task starts. With a task held, only the index moves.
		selectNextIndex();
		if (currentTask == null && currentIndex != -1) {// 无当前执行任务
			DownloadStatus tobeStart = getDownloadQueue().get(currentIndex);
			if (tobeStart.getStatus().equals(Status.WAIT)) {// 符合启动条件
				tobeStart.setStatus(Status.START);
				currentTask = new DownloadTask(tobeStart);
				currentTask.start();
				Analytics.onEvent("下载开始", DeviceUtils.getNetworkTypeName());
			}
		}
	}

	/**
	 * Keeps the index while its entry is START; otherwise scans forward from it for a WAIT entry,
	 * then from 0, and sets -1 when none is found.
	 */
	private synchronized void selectNextIndex() {
		// 判断当前选择的下标是否仍然符合要求(之前选择是等待状态，但可能被用户停止了)
		if (currentIndex != -1 && currentIndex < getDownloadQueue().size()) {
			DownloadStatus previousChoice = getDownloadQueue()
					.get(currentIndex);
			if (previousChoice.getStatus().equals(Status.START))// 有当前执行的，不需要再选下一个
				return;
			else {// 之前选择的不是开始状态，可能是删除或者暂停，则往后继续遍历看有否符合条件的
				if (currentIndex < getDownloadQueue().size()) {
					// Example: currentIndex 2 holds a STOP entry and entry 3 is WAIT, so the index
					// becomes 3; if nothing after 2 is WAIT, the scan from 0 below can still pick
					// entry 0.
					for (int i = currentIndex; i < getDownloadQueue().size(); i++) {
						DownloadStatus downloadStatus = getDownloadQueue()
								.get(i);
						if (downloadStatus.getStatus().equals(Status.WAIT)) {
							currentIndex = i;
							return;
						}
					}
				}
			}
		}
		for (int i = 0; i < getDownloadQueue().size(); i++) {
			DownloadStatus downloadStatus = getDownloadQueue().get(i);
			if (downloadStatus.getStatus().equals(Status.WAIT)) {
				currentIndex = i;
				return;
			}
		}
		currentIndex = -1;
	}

	// 停止所有
	public final synchronized void stopAll() {
		List<DownloadStatus> downloadQueue = getDownloadQueue();
		for (DownloadStatus status : downloadQueue) {
			status.setStatus(Status.STOP);
			FragmentUpdater.refresh();
		}
		// Clearing the task lets the next startNextDownload start a new one; currentIndex is kept
		// and rechecked there.
		currentTask = null;
	}

	// 停止某个下载条目
	public final synchronized void stopAudio(long id) {
		// A running task is cancelled and released, but no next download is started here.
		if (currentTask != null && currentTask.getDownloadStatus().getId() == id) {// 正在执行的任务
			currentTask.cancel();
			currentTask = null;
			return;
		} else {
			List<DownloadStatus> downloadQueue = getDownloadQueue();
			for (DownloadStatus status : downloadQueue) {// 遍历队列，找到对应，把状态改为停止
				if (status.getId() == id) {
					status.setStatus(Status.STOP);
					return;
				}
			}
		}
	}

	public final void downloadAudio(Audio audio) {
		enqueueAudio(audio, true);
		FragmentUpdater.refresh();
	}

	/**
	 * 恢复下载
	 * 
	 * @param fromUser
	 *            是来自于用户的操作
	 */
	public final synchronized void resumeDownload(final DownloadStatus audio,
			final boolean fromUser) {
		// The dialog path replaces the resume: the entry's status stays unchanged, and
		// ConfirmListener receives the entry and fromUser for the positive button.
		if (paused && !mobileDialogShown) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("当前网络为非wifi，下载会消耗您的流量，是否确认下载");
			builder.setPositiveButton("下载", new ConfirmListener(this, audio,
					fromUser));
			builder.setNegativeButton("取消", null);
			AlertDialog dialog = builder.create();
			// A Service has no activity window, so the dialog needs the system-alert window type
			// to be shown.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			new DialogDismisser(this, dialog).start();
			mobileDialogShown = true;
		} else {
			audio.setStatus(Status.WAIT);
			startNextDownload();
			if (fromUser)
				FragmentUpdater.refresh();
		}
	}

	/**
	 * Each entry is enqueued with fromUser false, so the per-item toasts are skipped and one
	 * refresh and one summary toast follow the loop.
	 */
	public final synchronized void downloadAudios(List<Audio> audios) {
		Toast.makeText(getApplicationContext(), "正在添加至下载队列，请稍候",
				Toast.LENGTH_SHORT).show();
		for (Audio audio : audios)
			enqueueAudio(audio, false);
		FragmentUpdater.refresh();
		Toast.makeText(getApplicationContext(), "已添加至下载队列",
				Toast.LENGTH_SHORT).show();
	}

	public final synchronized void pauseAll() {
		// Set before stopping so later resume calls take the dialog path.
		paused = true;
		stopAll();
	}

	public final synchronized boolean isQueued(Audio audio) {
		DownloadStatus downloadStatus = new DownloadStatus(audio);
		return getDownloadQueue().contains(downloadStatus);
	}

	public final synchronized void resumeAll() {
		// Computed once: when true, the first entry shows the dialog and the loop stops after it;
		// when false, every entry becomes WAIT, and only the first chosen one starts because
		// currentTask is then held.
		boolean askFirst = paused && !mobileDialogShown;
		for (DownloadStatus downloadAudio : getDownloadQueue()) {
			resumeDownload(downloadAudio, false);
			if (askFirst)
				break;
		}
		FragmentUpdater.refresh();
	}

	public final synchronized void unpause() {
		if (paused) {
			// Cleared before resumeAll, so its askFirst is false and every entry is resumed
			// without a dialog.
			paused = false;
			resumeAll();
		}
	}

	/**
	 * 清空下载队列并删除已下载的文件
	 */
	public final synchronized void clearAll() {
		// Stopping first releases the task; each entry then loses its store row and file, and is
		// removed through the iterator so the loop can modify the list safely.
		stopAll();
		Iterator<DownloadStatus> iterator = getDownloadQueue().iterator();
		while (iterator.hasNext()) {
			DownloadStatus downloadAudio = iterator.next();
			downloadStore.delete(downloadAudio.getId());
			File currentLocalFile = new File(downloadAudio.getFilePath());
			currentLocalFile.delete();
			iterator.remove();
		}
		currentIndex = -1;
	}

	public final synchronized void removeCurrent() {
		if (currentTask != null) {
			// Removes the entry from the in-memory queue only; its store row and file are
			// untouched.
			getDownloadQueue().remove(currentTask.getDownloadStatus());
			currentTask = null;
		}
		startNextDownload();
		FragmentUpdater.refresh();
	}

	public final synchronized void stopCurrent() {
		if (currentTask != null) {
			currentTask.getDownloadStatus().setStatus(Status.STOP);
			currentTask = null;
		}
		startNextDownload();
		FragmentUpdater.refresh();
	}

	/**
	 * True as soon as one entry is not STOP; an empty queue gives false.
	 */
	public final synchronized boolean hasUnfinished() {
		boolean hasUnfinished = false;
		for (DownloadStatus downloadStatus : getDownloadQueue()) {
			if (downloadStatus.getStatus() != DownloadStatus.Status.STOP) {
				hasUnfinished = true;
				break;
			}
		}
		return hasUnfinished;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.DOWNLOAD_ACTION);
		registerReceiver(receiver, filter);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
