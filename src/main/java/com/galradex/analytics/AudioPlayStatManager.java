/*
 * Tracks listening time per audio. The player calls startPlay, then any pauses and resumes, then
 * finishPlay; each call finds the audio's stat that is less than a day old (startPlay creates one
 * if none exists), updates it and saves it through PlayStateDao. The in-memory dataList is seeded
 * from the DAO when the singleton is first built. finishPlay also starts an upload of every
 * finished stat when no earlier task is running and the network is up, and onTaskFinished then
 * removes the uploaded stats from memory and storage. syncList holds the batch in flight between
 * those two calls.
 */
package com.galradex.analytics;

import android.content.Context;
import android.os.AsyncTask;

import com.selranex.account.DeviceUtils;
import com.selranex.http.HttpHelper;
import com.selranex.http.HttpResponse;
import com.selranex.stats.Stats;
import com.selranex.task.AlbumUpdateTask;
import com.selranex.task.Task;
import com.selranex.task.TaskCallback;
import com.selranex.task.TaskParams;
import com.selranex.task.TaskResult;
import com.galradex.domain.Audio;
import com.galradex.server.ServerConfig;
import com.galradex.manager.ListItemManager;
import com.galradex.util.AudioUtil;
import com.galradex.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link AudioPlayStatManager} manages the play stats of all the {@link Audio}
 * How it work: 
 * 1. Use {@link #startPlay(Audio)}, {@link #pausePlay(Audio)}, 
 * {@link #resumePlay(Audio)} and {@link #finishPlay(Audio, int, boolean, boolean)}
 * to notify the order of playing. 
 * 2. All the data are saved through {@link PlayStateDao}. 
 * 3. When an {@link AudioPlayStat} is finished, or is older than one day,
 * It will be added to a syncList, and delete later.
 * 4. When notify {@link #finishPlay(Audio, int, boolean, boolean)}, the
 * finished stats are uploaded. If success, the result will callback
 * {@link #onTaskFinished(Task, TaskResult, HttpResponse)}. Then data of
 * syncList that are upload success, will be delete. 
 * 
 */
public class AudioPlayStatManager extends ListItemManager<AudioPlayStat>
		implements TaskCallback {

	private static final long serialVersionUID = -4088483870761835609L;
	static AudioPlayStatManager instance = null;
	PlayStateDao playDao = null;

	@Override
	public final void onTaskCancelled() {

	}

	AlbumUpdateTask task;

	@Override
	public final void onTaskFinished(Task task, TaskResult success,
			HttpResponse result) {
		// Only a response that HttpHelper.parse turns into a non-null result counts as success;
		// otherwise syncList is left as is, the stats stay stored, and the next finishPlay
		// rebuilds the batch from scratch.
		if (HttpHelper.parse(result) != null) {
			if (syncList != null && syncList.size() > 0) {
				for (AudioPlayStat audioPlayStat : syncList) {
					this.dataList.remove(audioPlayStat);
					// Storage is keyed by firstPlayTime, the same value AudioPlayStat.getId
					// returns.
					playDao.delete(audioPlayStat.firstPlayTime);
				}
			}
			syncList = null;
		}
	}

	@Override
	public final String getTaskName() {
		return null;
	}

	@Override
	public final void onTaskStart(Task task) {

	}

	List<AudioPlayStat> syncList = null;

	private AudioPlayStatManager(Context context) {
		this.context = context;
		playDao = PlayStateDao.getInstance();

		if (playDao != null) {
			List<AudioPlayStat> statList = playDao.getAll();
			if (statList.size() > 0) {
				this.addAll(statList);
			}
		}

	}

	Context context;

	public synchronized static AudioPlayStatManager getInstance(Context context) {
		// The first caller's context is the one kept; later calls ignore their argument.
		if (instance == null) {
			instance = new AudioPlayStatManager(context);
		}
		return instance;
	}

	@Override
	public final boolean add(AudioPlayStat stat) {
		return addAndSave(stat);
	}

	private boolean addAndSave(AudioPlayStat stat) {
		boolean isAdded = super.add(stat);
		if (isAdded) {
			// Only a stat that the list accepted is written to storage.
			playDao.save(stat);
		}
		return isAdded;

	}

	private void markFinished() {
		if (dataList != null) {
			for (AudioPlayStat audioPlayStat : dataList) {
				// Stats older than a day are closed even if finishPlay was never called for them,
				// so they join the next upload.
				if (audioPlayStat.isOverOneDay()) {
					audioPlayStat.isFinish = true;
					playDao.save(audioPlayStat);
				}
			}
		}
	}

	private int findIndex(Audio audio) {

		if (dataList != null) {
			for (AudioPlayStat audioPlayStat : dataList) {
				// Skipping day-old stats means the next startPlay for that audio opens a fresh
				// stat instead of extending the old one.
				if (audioPlayStat.audioID == audio.getId()
						&& !audioPlayStat.isOverOneDay()) {
					return dataList.indexOf(audioPlayStat);
				}
			}
		}
		return -1;
	}

	private List<AudioPlayStat> getFinishedStats() {
		if (dataList != null && dataList.size() > 0) {
			ArrayList<AudioPlayStat> result = new ArrayList<AudioPlayStat>();
			for (AudioPlayStat audioPlayStat : dataList) {
				if (audioPlayStat.isFinish) {
					result.add(audioPlayStat);
				}
			}
			return result;
		}
		return null;
	}

	public final void startPlay(Audio playing) {
		int index = findIndex(playing);
		if (index >= 0) {
			AudioPlayStat stat = this.get(index);
			if (!stat.isOverOneDay()) {
				stat.setLastPlayTime(Stats.getCurrentTime());
				stat.network = DeviceUtils.getNetworkType();

				playDao.save(stat);
			}

		} else {

			AudioPlayStat stat = new AudioPlayStat(playing);
			stat.setFirstPlayTime(Stats.getCurrentTime());
			stat.network = DeviceUtils.getNetworkType();

			// onlineStatus is 2 for a downloaded audio and 1 otherwise, then becomes 3 whenever
			// the source code is 4, whatever the download state.
			stat.onlineStatus = AudioUtil.isDownloaded(playing) ? 2 : 1;
			stat.audiofrom= AudioSource.getSource(playing);
			if (AudioSource.getSource(playing) == 4) {
				stat.onlineStatus = 3;
			}

			addAndSave(stat);
			playDao.save(stat);
		}
	}

	public final void pausePlay(Audio playingAudio) {
		int index = findIndex(playingAudio);
		if (index >= 0) {
			AudioPlayStat stat = this.get(index);

			stat.endTime = Stats.getCurrentTime();
			// Adds the span since the last start or resume in whole seconds: a span of 90500 adds
			// 90, and a zero or negative span adds nothing.
			long time = stat.endTime - stat.lastPlayTime;
			if (time > 0) {
				stat.time += time / 1000;
			}

			playDao.save(stat);

			Logger.info("pause " + stat);

		}
	}

	public final void resumePlay(Audio playingAudio) {
		int index = findIndex(playingAudio);
		if (index >= 0) {
			AudioPlayStat stat = this.get(index);
			stat.setLastPlayTime(Stats.getCurrentTime());
			playDao.save(stat);

			Logger.info("resume " + stat);
		}
	}

	/**
	 * Call when a audio finish playing
	 */
	public final void finishPlay(Audio finishedAudio, int audioLength,
			boolean clickNext, boolean listenAll) {
		int index = findIndex(finishedAudio);
		if (index >= 0) {
			AudioPlayStat stat = this.get(index);
			stat.endTime = Stats.getCurrentTime();
			if (clickNext) {
				stat.clickNext = 1;
			}
			if (listenAll) {
				stat.listenAll = 1;
			}
			// Replaces the accumulated seconds with audioLength divided by 1000, so 185000 becomes
			// 185 whatever pauses occurred.
			stat.setTime(audioLength);
			stat.isFinish = true;

			playDao.save(stat);

			Logger.info("finish " + stat);
			// While an upload is still running no new one starts; the finished stats wait for a
			// later finishPlay.
			if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
				Logger.warn("AlbumUpdater task is already running");
			} else if (DeviceUtils.isNetworkAvailable(false)) {
				// markFinished must run before getFinishedStats so that day-old stats are included
				// in the batch.
				markFinished();
				syncList = getFinishedStats();
				ServerConfig.init();
				task = ServerConfig.createUpdateTask(syncList);
				if (task != null) {
					task.setCallback(this);
					task.execute(new TaskParams[0]);
				}
			}

		}
	}
}
