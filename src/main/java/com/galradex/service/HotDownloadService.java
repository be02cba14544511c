/*
 * Runs an hourly auto-cache cycle: each start re-arms an alarm that restarts the service, and when
 * auto caching is enabled, the network type is 2, external storage is mounted and enough time has
 * passed, it cleans the cache directory and starts a CacheRunnable thread. The static isCaching
 * flag is shared between onStartCommand, which refuses a second run while it is set, and
 * onConnectivityChanged, which clears it when wifi is lost. The static helpers serve the caching
 * work and callers elsewhere: canCache checks the size limit, fetchRecommendAudios pulls
 * recommended albums from the server, deleteCachedAudio removes audio not in current or
 * recommended albums, and getUnsentAlbums hands out unplayed cached audio once, marking it sent.
 */
package com.galradex.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.selranex.account.DeviceUtils;
import com.selranex.util.RequestParams;
import com.selranex.util.Stats;
import com.galradex.AppConstants;
import com.galradex.Preferences;
import com.galradex.RequestCounter;
import com.galradex.db.DatabaseHelper;
import com.galradex.analytics.Analytics;
import com.galradex.domain.Album;
import com.galradex.domain.Audio;
import com.galradex.domain.OfflineCache;
import com.galradex.config.ServerConfig;
import com.galradex.common.HttpHelper;
import com.galradex.storage.StorageUtils;
import com.galradex.common.cache.OfflineCacheDao;
import com.galradex.fragment.CacheController;
import com.galradex.tracking.NetworkMonitor;
import com.galradex.manager.PlayAlbumManager;
import com.galradex.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotDownloadService extends Service implements NetworkMonitor.ConnectivityListener {

	public static boolean isCaching = false;

	OfflineCacheDao cacheDao = OfflineCacheDao.getInstance();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消网络状态改变回调
		NetworkMonitor.removeListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 注册网络状态改变回调
		NetworkMonitor.addListener(this);
		Context context = getApplicationContext();
		// 设置下一次启动时间
		Intent next = new Intent(context, HotDownloadService.class);
		// The same request code and FLAG_UPDATE_CURRENT reuse one PendingIntent, so each start
		// replaces the earlier alarm rather than adding another.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				next, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake the device; the restart comes 3590000 ms
		// later, 10000 ms sooner than the 3600000 ms gap checked below.
		alarm.set(AlarmManager.RTC, System.currentTimeMillis()
				+ 3590000L, pendingIntent);
		// stopSelf is called only inside this branch; when any condition fails the service stays
		// started and just returns START_STICKY.
		if (Preferences.getInstance().isAutoCacheEnabled()
				&& DeviceUtils.getNetworkType() == 2
				&& StorageUtils.isExternalStorageMounted(false)) {
			Logger.info("启动自动缓存");
			Analytics.onEvent("自动缓存", "自动缓存", "开始缓存/" + Stats.getTimeString());
			long startTime = Stats.currentTime();
			boolean shouldRunAutoCache = false;
			// With no recorded last cache time the cycle always runs; otherwise the gap must
			// exceed 3600000 ms.
			if (Preferences.getInstance().getLastCacheTime() != null) {
				Date now = new Date();
				long distance = (now.getTime() - Preferences.getInstance().getLastCacheTime().getTime());
				if (distance > 3600000L)
					shouldRunAutoCache = true;
			} else {
				shouldRunAutoCache = true;
			}
			if (shouldRunAutoCache && !isCaching) {
				Logger.info("开始自动缓存");
				isCaching = true;
				CacheController.refresh();
				cleanCacheDir();
				// The work runs on its own thread, so the duration logged below covers only the
				// checks, cleanup and thread start, and stopSelf does not wait for the caching.
				new Thread(new CacheRunnable(this)).start();
			}
			Analytics.onEventDuration("自动缓存", Stats.currentTime() - startTime, "自动缓存", "自动缓存一次");
			Analytics.onEvent("自动缓存", "自动缓存", "完成缓存/" + Stats.getTimeString());
			stopSelf();
		}
		return START_STICKY;
	}

	// 存储可用且缓存目录大小未达到设定上限时可以继续缓存
	static boolean canCache() {
		// Also creates the cache directory if missing; the size must be strictly below the limit,
		// so a size equal to the limit returns false.
		if (StorageUtils.isExternalStorageMounted(false)) {
			File cacheDir = new File(AppConstants.CACHE_DIR);
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			if (StorageUtils.getPathSize(AppConstants.CACHE_DIR) < Preferences
					.getInstance().getCacheSizeLimit())
				return true;
		}
		return false;
	}

	/**
	 * 清理缓存中不存在的文件
	 * 
	 * 1、文件存在，缓存无记录 2、缓存有记录，文件不存在 3、删除过期缓存 4、删除不在播放专辑中的缓存
	 */
	private void cleanCacheDir() {
		// The record list is read once for the first two passes; the expired and deletable passes
		// query the DAO again, so they see the records removed earlier.
		List<OfflineCache> cacheList = cacheDao.getAllCaches();
		// 1、文件存在，缓存无记录
		File cacheDir = new File(AppConstants.CACHE_DIR);
		// listFiles gives null when the directory cannot be listed, which skips the first pass.
		File[] cachedFiles = cacheDir.listFiles();
		if (cachedFiles != null)
			for (File file : cachedFiles) {
				boolean hasRecord = false;
				String filePath = file.getAbsolutePath();
				for (OfflineCache cacheItem : cacheList) {
					// Files are matched to records by comparing the absolute path with the stored
					// path string.
					if (filePath.equals(cacheItem.getFilePath())) {
						hasRecord = true;
						break;
					}
				}
				if (!hasRecord) {
					file.delete();
					Logger.info("删除无记录音频");
				}
			}
		// 2、缓存有记录，文件不存在
		for (Audio cacheItem : cacheList) {
			File file = new File(cacheItem.getFilePath());
			if (!file.exists()) {
				cacheDao.delete(cacheItem.getId());
			}
		}
		// 3、删除过期缓存
		List<OfflineCache> expired = cacheDao.getExpired();
		for (OfflineCache cache : expired) {
			File file = new File(cache.getFilePath());
			file.delete();
			cacheDao.delete(cache.getId());
			Logger.info("删除过期音频：" + cache.name);
		}
		// 4、删除不在播放专辑中的缓存
		List<OfflineCache> cachedRecommend = cacheDao.getDeletable();
		for (OfflineCache cached : cachedRecommend) {
			deleteCachedAudio(cached);
		}
	}

	/**
	 * Returns null when the response is null, Status is not 1, Result lacks RecommendAlbums or a
	 * parse or IO error occurs; an empty RecommendAlbums array gives an empty list.
	 */
	static List<Audio> fetchRecommendAudios() {
		List<Audio> result = null;
		List<NameValuePair> nameValuePairs = RequestParams.create();
		nameValuePairs.add(new BasicNameValuePair("count", String
				.valueOf(Preferences.getInstance().getRecommendCount())));
		nameValuePairs.add(new BasicNameValuePair("size", "1"));
		// Incremented before sending, so failed requests are counted as well.
		RequestCounter.fetchTimes++;
		nameValuePairs.add(new BasicNameValuePair("fecthTimes",
				String.valueOf(RequestCounter.fetchTimes)));
		nameValuePairs.add(new BasicNameValuePair("requestType", "2"));
		HttpPost httpRequest = new HttpPost(ServerConfig.SERVER_URL
				+ "getAllRecommendAlbums.action");
		try {
			// If encoding fails the error is only logged and the request is sent without a body.
			httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Logger.error("", e);
		}
		try {
			HttpResponse response = HttpHelper.execute(httpRequest);
			if (response != null) {
				String returnStr = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(returnStr);
				if (1 == object.getInt("Status")) {
					JSONObject jsonObject = object.getJSONObject("Result");
					if (jsonObject != null) {
						PlayAlbumManager playAlbumManager = PlayAlbumManager
								.getInstance();
						// A non-zero IsUpdate resets the count to 0 and clears the recommend list;
						// the increment below then makes the count 1.
						if (jsonObject.has("IsUpdate")
								&& jsonObject.getInt("IsUpdate") != 0) {
							Preferences.getInstance().setRecommendCount(0);
							playAlbumManager.getRecommendList().clear();
						}
						if (jsonObject.has("RecommendAlbums")) {
							result = new ArrayList<Audio>();
							JSONArray albumList = jsonObject
									.getJSONArray("RecommendAlbums");
							// Counted once per response carrying RecommendAlbums, however many
							// albums it lists.
							Preferences.getInstance().setRecommendCount(
									Preferences.getInstance().getRecommendCount() + 1);
							for (int i = 0; i < albumList.length(); i++) {
								JSONObject json = albumList.getJSONObject(i);
								// Items without an Albums object are skipped; each parsed album is
								// saved and all its audio appended to the result.
								if (json.has("Albums")) {
									JSONObject jAlbum = json
											.getJSONObject("Albums");
									Album album = new Album();
									album.fromJson(jAlbum);
									DatabaseHelper.getInstance().saveAlbum(album);
									result.addAll(album.getAudioList());
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// Any of these errors discards audio already collected and returns null.
			Logger.error("获取自动缓存内容异常：", e);
			result = null;
		} catch (ParseException e) {
			Logger.error("获取自动缓存内容异常：", e);
			result = null;
		} catch (IOException e) {
			Logger.error("获取自动缓存内容异常：", e);
			result = null;
		}
		return result;
	}

	@Override
	public final void onConnectivityChanged() {
		// Leaving wifi clears the flag, so a later start may begin a new cycle.
		if (!DeviceUtils.isWifi() && isCaching)
			isCaching = false;
	}

	/**
	 * Only audio absent from both the current album and every recommended album has its file and
	 * record deleted.
	 */
	public static void deleteCachedAudio(Audio audio) {
		List<Album> onlineAlbums = new ArrayList<Album>();
		if (PlayAlbumManager.getInstance().getCurrentAlbum() != null)
			onlineAlbums.add(PlayAlbumManager.getInstance().getCurrentAlbum());
		if (PlayAlbumManager.getInstance().getRecommendList().getAlbums() != null)
			onlineAlbums.addAll(PlayAlbumManager.getInstance().getRecommendList().getAlbums());
		if (!containsAudio(audio.getId(), onlineAlbums)) {
			File audioFile = new File(audio.getFilePath());
			audioFile.delete();
			OfflineCacheDao.getInstance().delete(audio.getId());
		}
	}

	/**
	 * An empty album list gives false, and albums whose audio list is null are skipped.
	 */
	private static boolean containsAudio(long audioId, List<Album> albums) {
		boolean result = false;
		if (albums.size() == 0)
			result = false;
		else
			for (Album album : albums) {
				List<Audio> audioList = album.getAudioList();
				if (audioList == null)
					continue;
				boolean containsAudio = false;
				for (Audio audio : audioList)
					if (audio.getId() == audioId) {
						containsAudio = true;
						break;
					}
				if (containsAudio) {
					result = true;
					break;
				}
			}
		return result;
	}

	/**
	 * Loads the row by ID, marks it played and writes it back in one transaction; an unknown ID
	 * changes nothing.
	 */
	public static void updateOfflineCache(long localId) {
		OfflineCacheDao offlineCacheDao = OfflineCacheDao.getInstance();
		Cursor cursor = offlineCacheDao.query(
				"SELECT * FROM OfflineCache WHERE ID=?",
				new String[] { String.valueOf(localId) });
		OfflineCache cache = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				cache = OfflineCacheDao.fromCursor(cursor);
			}
			cursor.close();
		}
		if (cache != null) {
			cache.markPlayed();
			SQLiteDatabase db = offlineCacheDao.getWritableDatabase();
			db.beginTransaction();
			try {
				db.update("OfflineCache",
						OfflineCacheDao.toContentValues(cache), "ID=?",
						new String[] { String.valueOf(cache.getId()) });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	public static boolean hasCachedAudio() {
		List<OfflineCache> cacheList = OfflineCacheDao.getInstance().getAllCaches();
		return cacheList.size() > 0;
	}

	/**
	 * Picks finished, unplayed, unsent cached audio, oldest download first, dropping entries whose
	 * file is missing, groups it by album with today's downloads first, and returns at most length
	 * albums.
	 */
	public static List<Album> getUnsentAlbums(int length) {
		OfflineCacheDao offlineDao = OfflineCacheDao.getInstance();
		List<OfflineCache> befortUnplayAudios = new ArrayList<OfflineCache>();
		Cursor cursor = offlineDao
				.query("SELECT * FROM OfflineCache WHERE IsDownloadFinish=1 AND IsPlayed=0 AND IsSend=0 ORDER BY DownloadTime ASC",
						new String[0]);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					OfflineCache cache = OfflineCacheDao.fromCursor(cursor);
					befortUnplayAudios.add(cache);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		Iterator<OfflineCache> iter = befortUnplayAudios.iterator();
		while (iter.hasNext()) {
			OfflineCache cached = iter.next();
			File file = new File(cached.getFilePath());
			if (!file.exists()) {
				iter.remove();
			}
		}
		List<OfflineCache> sortedAudios = new ArrayList<OfflineCache>();
		List<OfflineCache> todayCache = new ArrayList<OfflineCache>();
		List<OfflineCache> otherDayCache = new ArrayList<OfflineCache>();
		for (OfflineCache cache : befortUnplayAudios) {
			// A download counts as today's when its day of month and month both match the current
			// date; otherwise it goes to the later group, keeping its oldest-first order.
			if (cache.getDownloadTime().getDate() != new Date().getDate()
					|| cache.getDownloadTime().getMonth() != new Date()
							.getMonth())
				otherDayCache.add(cache);
			else
				todayCache.add(cache);
		}
		sortedAudios.addAll(todayCache);
		sortedAudios.addAll(otherDayCache);
		List<Album> albums = new ArrayList<Album>();
		for (OfflineCache cache : sortedAudios) {
			Album album = DatabaseHelper.getInstance().getAlbum(cache.getAlbumId());
			// Grouping relies on Album.equals through contains and indexOf; a new album's audio
			// list is replaced with a list holding only its cached audio.
			if (albums.contains(album))
				albums.get(albums.indexOf(album)).getAudioList().add(cache);
			else {
				List<Audio> audios = new ArrayList<Audio>();
				audios.add(cache);
				album.setAudioList(audios);
				albums.add(album);
			}
		}
		// 取前n个
		if (length < albums.size())
			albums = albums.subList(0, length);
		// Only the returned albums' audio is flagged IsSend=1, so later calls skip them while
		// audio of albums cut off above stays unsent.
		for (Album album : albums)
			for (Audio audio : album.getAudioList()) {
				OfflineCacheDao sendDao = OfflineCacheDao.getInstance();
				long audioId = audio.getId();
				sendDao.getWritableDatabase().execSQL(
						"UPDATE OfflineCache SET IsSend= 1 WHERE ID="
								+ audioId);
			}
		return albums;
	}

}
