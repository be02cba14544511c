/*
 * Tracks the albums the player can play, as an online queue of recommended albums and an offline
 * queue of local albums, each with its own current album. The class persists itself to the app
 * file record_file by serialization. The shared instance is loaded from that file when the class
 * initializes and is otherwise created on demand. updateRecommend first fills free online slots
 * from albums HotDownloadService reports as unsent and then asks the server for more, while
 * onTaskFinished merges the reply, saves the record and notifies listeners. play, playAt and
 * playCurrent hand the chosen album's audio list and start index to RequestCounter.
 */
package com.galradex.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.selranex.DogApp;
import com.selranex.http.HttpResult;
import com.selranex.http.HttpUtil;
import com.selranex.account.DeviceUtils;
import com.selranex.task.Task;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskParams;
import com.selranex.task.TaskResult;
import com.galradex.Preferences;
import com.galradex.RequestCounter;
import com.galradex.api.ServerConfig;
import com.galradex.db.DatabaseHelper;
import com.galradex.db.PlayRecordStore;
import com.galradex.domain.Album;
import com.galradex.domain.AlbumPlayRecord;
import com.galradex.domain.Audio;
import com.galradex.fragment.OfflineAlbumFragment;
import com.galradex.service.HotDownloadService;
import com.galradex.update.UpdateListener;
import com.galradex.update.Updater;
import com.galradex.util.AlbumUtil;
import com.galradex.util.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayAlbumManager extends Updater implements TaskListener, Serializable {
	private static final long serialVersionUID = 976169949269754653L;
	/**
	 * Filled by the static loader below from the saved record. getInstance creates a fresh one if
	 * that load left it null, and cancelTimer sets it back to null.
	 */
	public static PlayAlbumManager instance = null;

	/**
	 * 在线播放专辑
	 */
	private AlbumManager onlineManager = null;

	/**
	 * 本地专辑
	 */
	private AlbumManager offlineManager = null;

	private Album playingOnlineAlbum = null;
	private Album playingOfflineAlbum = null;

	/**
	 * Selects which queue setPlayingAlbum and playCurrent work on.
	 */
	private boolean isOnline = true;
	private static Timer updateTimer = null;

	public PlayAlbumManager() {
		onlineManager = new AlbumManager();
		offlineManager = new AlbumManager();
	}

	static {
		// Runs once when the class loads, and any failure, such as no saved file yet, is printed
		// and leaves instance null.
		instance = null;
		try {
			FileInputStream fis = DogApp.instance.openFileInput("record_file");
			ObjectInputStream ois = new ObjectInputStream(fis);
			instance = (PlayAlbumManager) ois.readObject();
			fis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static synchronized PlayAlbumManager getInstance() {
		if (instance == null) {
			instance = new PlayAlbumManager();
		}
		return instance;
	}

	/**
	 * Online, the album becomes current and leaves the online queue. Offline, it becomes current
	 * and moves to the end of the offline queue, and removing it first avoids a duplicate entry.
	 */
	private void setPlayingAlbum(Album album) {
		if (this.isOnline) {
			this.setOnlinePlaying(album);
			this.onlineManager.remove(album);
		} else {
			this.playingOfflineAlbum = album;
			this.offlineManager.remove(album);
			this.offlineManager.add(album);
		}
	}

	/**
	 * Besides stopping the timer, this clears the shared instance, so the next getInstance builds
	 * a new, empty one, because the static loader does not run again.
	 */
	public static void cancelTimer() {
		if (updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}
		instance = null;
	}

	@Override
	public final String getTaskTag() {
		return null;
	}

	/**
	 * Passes the id of every audio in the album to HotDownloadService.updateOfflineCache, and a
	 * null album or audio list does nothing.
	 */
	private static void downloadAlbumAudios(Album album) {
		if (album != null && album.getAudioList() != null) {
			for (int i = 0; i < album.getAudioList().size(); i++) {
				HotDownloadService.updateOfflineCache(((Audio) album.getAudioList()
						.get(i)).getId());
			}
		}
	}

	/**
	 * Writes the shared instance rather than a particular object, and IO failures are only
	 * printed.
	 */
	public static synchronized void saveRecord() {
		try {
			FileOutputStream os = DogApp.instance.openFileOutput("record_file",
					Context.MODE_PRIVATE);
			ObjectOutputStream objOutStream = new ObjectOutputStream(os);
			objOutStream.writeObject(instance);
			objOutStream.flush();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onTaskCancelled() {
	}

	@Override
	public final void onTaskFinished(Task sourceTask, TaskResult result,
			HttpResult response) {
		JSONObject json = HttpUtil.toJson(response);
		// Listeners are notified after this block even when the reply is not JSON or fails to
		// parse.
		if ((json != null) && (json != null)) {
			try {
				// A non-zero IsUpdate restarts the server cursor at 0 and empties the online queue
				// before any new albums are added.
				if ((json.has("IsUpdate"))
						&& (json.getInt("IsUpdate") != 0)) {
					Preferences.getInstance().setLastNo(0);
					this.onlineManager.clear();
				}
				if (json.has("RecommendAlbums")) {
					List<Album> albumList = new ArrayList<Album>();
					JSONArray albumArray = json
							.getJSONArray("RecommendAlbums");
					// 一次返回满额推荐时替换全部在线专辑
					if (albumArray
							.length() == 6) {
						// Before a full batch of 6 replaces the queue, each dropped album's audio
						// is passed to the offline cache.
						for (int i = 0; i < this.onlineManager.size(); i++) {
							downloadAlbumAudios((Album) this.onlineManager
									.get(i));
						}
						this.onlineManager.clear();
					}

					// The cursor advances by the reply's length even when some items lack Albums.
					// For example, last number 4 with 3 returned items gives 7.
					int j = albumArray.length() + Preferences.getInstance().getLastNo();
					Preferences.getInstance().setLastNo(j);

					for (int k = 0;; k++) {
						if (k >= albumArray.length())
							break;
						JSONObject itemJson = albumArray
								.getJSONObject(k);
						// Only items carrying an Albums object become albums, and each is marked
						// recommended and saved to the database before being appended.
						if (itemJson.has("Albums")) {
							JSONObject albumJson = itemJson
									.getJSONObject("Albums");
							Album album = new Album();
							album.fromJson(albumJson);
							album.setRecommend();
							albumList.add(album);
							DatabaseHelper.getInstance().saveAlbum(album);
						}
					}
					this.onlineManager.addAll(albumList);
					saveRecord();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		notifyDataChanged();
		notifyComplete();
	}

	@Override
	public final void onTaskStart(Task sourceTask) {
	}

	/**
	 * Resumes from the stored play record at the index of the recorded audio, or at 0 with no
	 * record. If the recorded audio is the album's last and its audio length minus played length
	 * is under 3000, the record is deleted and playback restarts at 0. For example, length 180000
	 * with 178500 played leaves 1500, giving index 0.
	 */
	public final void play(Album album) {
		setPlayingAlbum(album);
		if (album != null) {
			RequestCounter.getInstance().setPlaylist(album.getAudioList());
			AlbumPlayRecord playRecord = (AlbumPlayRecord) PlayRecordStore.getInstance()
					.findRecord(album.getId());
			int index = 0;

			if (playRecord == null) {
				index = 0;
			} else {
				index = album.indexOfAudio(playRecord.getAudioID());
				if (album.getAudioList() != null
						&& (index == album.getAudioList().size() - 1)
						&& (playRecord.getAudioLength()
								- playRecord.getPlayLength() < 3000)) {
					PlayRecordStore.getInstance().deleteRecord(playRecord.getAlbumId());
					index = 0;
				}
			}
			RequestCounter.getInstance().setPlayIndex(index);
		}
	}

	/**
	 * Unlike play, this ignores any stored record and starts at the given position.
	 */
	public final void playAt(Album album, int pos) {
		setPlayingAlbum(album);
		if (album != null) {
			RequestCounter.getInstance().setPlaylist(album.getAudioList());
			RequestCounter.getInstance().setPlayIndex(pos);
		}
	}

	public final void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	/**
	 * The loop fills free slots from unsent cached albums only when the device is not on Wi-Fi,
	 * caching is enabled, cached audio exists and slots remain; if any of those fails, it goes
	 * straight to the server request. A fill for all 6 slots clears the queue first. After each
	 * fill the free slots are recounted: with 4 queued and 2 unsent returned, none remain, so
	 * notifyComplete fires and false is returned with no request. Otherwise the result is true
	 * when a request is already running or newly started, and false when no network is available.
	 */
	public final boolean updateRecommend(UpdateListener listener, int maxToLoad) {

		boolean result = false;
		do {
			setListener(listener);

			if (DeviceUtils.isWifi() || !Preferences.getInstance().isCacheEnabled()
					|| !HotDownloadService.hasCachedAudio() || maxToLoad == 0) {
				break;
			}
			List<Album> unsent = HotDownloadService
					.getUnsentAlbums(maxToLoad);
			if (unsent == null || unsent.size() <= 0) {
				break;
			}
			if (maxToLoad == 6) {
				onlineManager.clear();
			}
			onlineManager.addAll(unsent);
			notifyDataChanged();
			maxToLoad = this.getRemainingSlots();
			if (maxToLoad <= 0) {
				notifyComplete();
				return result;
			}
		} while (true);
		if (this.task != null
				&& (this.task.getStatus() != AsyncTask.Status.FINISHED)) {
			Logger.debug("PlayAlbumUpdater task is already running");
			result = true;
		} else if (DeviceUtils.isNetworkAvailable(false)) {
			int lastNo = Preferences.getInstance().getLastNo();
			this.task = ServerConfig.getInstance().createRecommendTask(lastNo, maxToLoad,
					RequestCounter.count);
			// The counter sent with each request is advanced after it is used.
			RequestCounter.count = (RequestCounter.count + 1);
			this.task.setTaskListener(this);
			this.task.execute(new TaskParams[0]);
			result = true;
		}
		return result;
	}

	public final void checkOnlinePlaying() {
		if (!AlbumUtil.hasUnplayed(this.playingOnlineAlbum)) {
			this.playingOnlineAlbum = null;
		}
		removeInvalidOnline();
	}

	/**
	 * Iterates over a copy because removing from the queue while indexing it would skip the album
	 * that follows each removal.
	 */
	public final void removeInvalidOnline() {
		List<Album> newList = new ArrayList<Album>();
		if (this.onlineManager.getDataList() != null) {
			newList.addAll(this.onlineManager.getDataList());
		}

		for (int i = 0; i < newList.size(); i++) {
			Album onlineAlbum = (Album) newList.get(i);
			if (!AlbumUtil.hasUnplayed(onlineAlbum)) {
				this.onlineManager.remove(onlineAlbum);
			}

		}
	}

	/**
	 * 
	 * @return 是否有未播完的网络节目
	 */
	public final boolean hasValidPlaying() {
		return AlbumUtil.hasUnplayed(this.playingOnlineAlbum)
				|| hasValidOnline();
	}

	/**
	 * 
	 * @return 是否有未播完的网络节目
	 */
	public final boolean hasValidOnline() {
		boolean hasValid = false;
		for (int i = 0; i < this.onlineManager.size(); i++) {
			Album onlineAlbum = (Album) this.onlineManager.get(i);
			if (AlbumUtil.hasUnplayed(onlineAlbum)) {
				hasValid = true;
				break;
			}
		}
		return hasValid;
	}

	/**
	 * With no current online album, falls back to whether the first queued album still has
	 * unplayed audio.
	 */
	public final boolean hasValidCurrent() {
		boolean flag = false;
		if (this.playingOnlineAlbum == null) {
			flag = hasValidFirst();
		} else {
			flag = AlbumUtil.hasUnplayed(this.playingOnlineAlbum);
		}
		return flag;
	}

	public final boolean hasValidFirst() {
		boolean flag = false;
		if (this.onlineManager.size() > 0) {
			flag = AlbumUtil.hasUnplayed((Album) this.onlineManager
					.get(0));
		}
		return flag;
	}

	public final boolean hasOnline() {
		boolean flag = false;
		if (this.onlineManager.size() > 0) {
			flag = true;
		}
		return flag;
	}

	public final boolean hasAny() {
		boolean flag = false;
		if (this.playingOnlineAlbum != null) {
			flag = true;
		} else if (hasOnline()) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Picks the current album of the active queue, or else that queue's first album. The online
	 * path also requests recommendations for the free slots, with no listener, before playing.
	 */
	public final boolean playCurrent() {
		Album current = null;
		boolean isPlayed = false;
		if (this.isOnline) {
			current = this.playingOnlineAlbum;
			if (current == null && onlineManager.size() > 0) {
				current = (Album) onlineManager.get(0);
			}
			this.updateRecommend(null, this.getRemainingSlots());
		} else {
			current = this.playingOfflineAlbum;
			if (current == null && offlineManager.size() > 0) {
				current = (Album) offlineManager.get(0);
			}
		}
		if (current != null) {
			this.play(current);
			isPlayed = true;
		}
		return isPlayed;
	}

	/**
	 * Six minus the online queue size, floored at 0. So 2 queued gives 4, 8 queued gives 0, and a
	 * queue with no list yet, whose size is -1, gives 6.
	 */
	public final int getRemainingSlots() {
		int size = 6;
		if (this.onlineManager.size() > 0) {
			size -= this.onlineManager.size();
			if (size < 0) {
				size = 0;
			}
		}

		return size;
	}

	public final Album getCurrentOnline() {
		return this.playingOnlineAlbum != null ? this.playingOnlineAlbum
				: this.hasOnline() ? (Album) this.onlineManager.get(0) :
				null;
		
	}

	public final Audio getFirstAudio() {

		if (onlineManager.getDataList() != null) {
			if (onlineManager.size() > 0) {
				Album album = (Album) onlineManager.get(0);
				if (album.getAudioList() != null && album.getAudioList().size() > 0) {
					return (Audio) album.getAudioList().get(0);
				}
			}
		}
		return null;

	}

	public final Album getCurrentOffline() {
		return this.playingOfflineAlbum != null ? this.playingOfflineAlbum
				: this.offlineManager.size() > 0 ? (Album) this.offlineManager
						.get(0) : null;
	}

	public final AlbumManager getOnlineManager() {
		return this.onlineManager;
	}

	public final AlbumManager getOfflineManager() {
		return this.offlineManager;
	}

	public final Album getPlayingOnline() {
		return this.playingOnlineAlbum;
	}

	public final Album getPlayingOffline() {
		return this.playingOfflineAlbum;
	}

	public final boolean isOnline() {
		return this.isOnline;
	}

	public final void clearOffline() {
		this.playingOfflineAlbum = null;
	}

	/**
	 * Keeps the current offline album only if the fragment's list still contains it, moving it to
	 * the end, and otherwise clears it. The offline queue is then rebuilt from that list.
	 */
	public final void loadOfflineAlbums() {
		List<Album> offlineAlbumList = OfflineAlbumFragment.getAlbums();
		if (this.playingOfflineAlbum != null) {
			if (offlineAlbumList.remove(this.playingOfflineAlbum)) {
				offlineAlbumList.add(this.playingOfflineAlbum);
			} else {
				this.playingOfflineAlbum = null;
			}

		}
		this.offlineManager.clear();
		this.offlineManager.addAll(offlineAlbumList);
	}

	/**
	 * Switching from one album to a different one first passes the previous album's audio ids to
	 * the offline cache, while setting the same album again skips that.
	 */
	public final void setOnlinePlaying(Album album) {
		if (this.playingOnlineAlbum != null && !this.playingOnlineAlbum.equals(album)) {
			downloadAlbumAudios(this.playingOnlineAlbum);
		}
		
		this.playingOnlineAlbum = album;
	}
}
