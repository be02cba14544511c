/*
 * Stores CacheItem records and their KaoLaAudio in the AutoCache table of cache.db, version 2,
 * through BaseDao, using one shared instance. toContentValues and cursorToItem mirror each other
 * column by column, so a row written by one can be read back by the other. Channel-level queries
 * build on getCachedItems, which hands the channel's download directory to FinishedCacheLoader.
 * deleteByChannel, getTotalDuration and hasActiveCache all derive from that list. hasCachedFile
 * instead scans every row and checks for the file on disk.
 */
package com.valrorel.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrorel.channel.AudioQueue;
import com.valrorel.channel.PlaybackManager;
import com.valrorel.channel.PlaylistChannelItem;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.galradex.database.BaseDao;
import com.galradex.domain.BaseModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CacheDbHelper extends BaseDao {
	private static CacheDbHelper instance;

	@Override
	public final ContentValues toContentValues(BaseModel model) {
		// A model that is not a CacheItem fails this cast; an item without audio yields null
		// instead of values.
		CacheItem cacheItem = (CacheItem) model;
		ContentValues contentValues = null;
		KaoLaAudio audio = cacheItem.getAudio();
		if (audio == null)
			return null;
		contentValues = new ContentValues();
		contentValues.put("ID", Long.valueOf(cacheItem.id));
		contentValues.put("name", cacheItem.name);
		contentValues.put("downloadFileSize", Integer.valueOf(cacheItem.getFileSize()));
		contentValues.put("completeSize", Integer.valueOf(cacheItem.getCompleteSize()));
		contentValues.put("downloadTime", Long.valueOf(cacheItem.getDownloadTime()));
		contentValues.put("playedTime", Integer.valueOf(cacheItem.getPlayedTime()));
		contentValues.put("skipTime", Integer.valueOf(cacheItem.getSkipTime()));
		// Status is stored as its text form and parsed back with Status.fromName, so the two must
		// stay in agreement.
		contentValues.put("status", cacheItem.getStatus().toString());
		contentValues.put("duration", Long.valueOf(audio.getDuration()));
		contentValues.put("playUrl", audio.getPlayUrl());
		contentValues.put("picUrl", audio.getPicUrl());
		contentValues.put("hearted", Integer.valueOf(audio.getHearted()));
		contentValues.put("describe", audio.getDescribe());
		// Hosts are flattened into one string here and restored by parseHostsFromString when
		// reading.
		contentValues.put("host", audio.hostsToString());
		contentValues.put("clockID", Integer.valueOf(audio.getClockID()));
		contentValues.put("albumID", Long.valueOf(audio.getAlbumID()));
		contentValues.put("albumName", audio.getAlbumName());
		contentValues.put("orderNum", Integer.valueOf(audio.getOrderNum()));
		contentValues.put("audioType", Integer.valueOf(audio.getAudioType()));
		contentValues.put("cacheType", Integer.valueOf(audio.getCacheType()));
		contentValues.put("audioSize", Integer.valueOf(audio.getAudioSize()));
		contentValues.put("mp3PlayUrl", audio.getMp3PlayUrl());
		contentValues.put("localPath", audio.getLocalPath());
		return contentValues;
	}

	@Override
	public final BaseModel toModel(Cursor cursor) {
		return cursorToItem(cursor);
	}

	/**
	 * Synchronized so that two threads calling first at the same moment still share a single
	 * instance.
	 */
	public static synchronized CacheDbHelper getInstance() {
		if (instance == null) {
			instance = new CacheDbHelper();
		}
		return instance;
	}

	private CacheDbHelper() {
		// Raising the version number past 2 sends existing databases through onUpgrade, which
		// discards all cached rows.
		super("cache.db", "AutoCache", 2);
	}

	/**
	 * Reads only the row the cursor is already positioned on, and returns null for a null cursor.
	 * Every column named here must be present, matching the keys written by toContentValues.
	 */
	public static CacheItem cursorToItem(Cursor cursor) {
		CacheItem item = null;
		if (cursor == null)
			return null;
		item = new CacheItem();
		KaoLaAudio audio = new KaoLaAudio();
		audio.id = cursor.getLong(cursor.getColumnIndex("ID"));
		audio.name = cursor.getString(cursor.getColumnIndex("name"));
		audio.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
		audio.setPlayUrl(cursor.getString(cursor.getColumnIndex("playUrl")));
		audio.setPicUrl(cursor.getString(cursor.getColumnIndex("picUrl")));
		audio.setHearted(cursor.getInt(cursor.getColumnIndex("hearted")));
		audio.setDescribe(cursor.getString(cursor.getColumnIndex("describe")));
		audio.parseHostsFromString(cursor.getString(cursor.getColumnIndex("host")));
		audio.setClockID(cursor.getInt(cursor.getColumnIndex("clockID")));
		audio.setAlbumID(cursor.getLong(cursor.getColumnIndex("albumID")));
		audio.setAlbumName(cursor.getString(cursor.getColumnIndex("albumName")));
		audio.setOrderNum(cursor.getInt(cursor.getColumnIndex("orderNum")));
		audio.setAudioType(cursor.getInt(cursor.getColumnIndex("audioType")));
		audio.setCacheType(cursor.getInt(cursor.getColumnIndex("cacheType")));
		audio.setAudioSize(cursor.getInt(cursor.getColumnIndex("audioSize")));
		audio.setMp3PlayUrl(cursor.getString(cursor.getColumnIndex("mp3PlayUrl")));
		audio.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
		// The item takes its id and name from the audio, so both objects carry the same row ID.
		item.id = audio.id;
		item.name = audio.name;
		item.setFileSize(cursor.getInt(cursor.getColumnIndex("downloadFileSize")));
		item.setCompleteSize(cursor.getInt(cursor.getColumnIndex("completeSize")));
		item.setDownloadTime(cursor.getLong(cursor.getColumnIndex("downloadTime")));
		item.setPlayedTime(cursor.getInt(cursor.getColumnIndex("playedTime")));
		item.setSkipTime(cursor.getInt(cursor.getColumnIndex("skipTime")));
		item.setAudio(audio);
		item.setStatus(CacheItem.Status.fromName(cursor.getString(cursor.getColumnIndex("status"))));
		return item;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// 音频ID 音频名字 下载大小 完成度 下载时间 播放用时 跳过用时 下载状态
		String CREATE_My_Play_TABLE = "create table AutoCache(ID INTEGER PRIMARY KEY ,name CHAR,downloadFileSize INTEGER,completeSize INTEGER,downloadTime INTEGER,playedTime INTEGER,skipTime INTEGER,status CHAR,duration INTEGER,playUrl CHAR,picUrl CHAR,hearted INTEGER,describe CHAR,host CHAR,clockID INTEGER,albumID INTEGER,albumName CHAR,orderNum INTEGER,audioType INTEGER,cacheType INTEGER,audioSize INTEGER,mp3PlayUrl CHAR,localPath CHAR)";
		// Column names here must match the keys used in toContentValues and cursorToItem, or reads
		// and writes miss data.
		db.execSQL(CREATE_My_Play_TABLE);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// An upgrade drops every cached row rather than migrating it; the audio files on disk are
		// not touched here.
		String s = "DROP TABLE IF EXISTS AutoCache";
		sqLiteDatabase.execSQL(s);
		onCreate(sqLiteDatabase);
	}

	/**
	 * 返回指定频道已经缓存完毕的audio信息
	 * 
	 * @param channelItem
	 *            频道item
	 * 
	 * @return 当前频道已经下载完毕的audio信息
	 */
	public final List<CacheItem> getCachedItems(ChannelItem channelItem, boolean descDate) {
		// The result list is passed to FinishedCacheLoader along with this helper, the sort flag
		// and the channel directory, and it is returned once load() has been called.
		final String cacheDir = CacheDownloadManager.getChannelDir(channelItem);// 频道下载文件目录
		final List<CacheItem> items = new ArrayList<CacheItem>();
		new FinishedCacheLoader(this, descDate, cacheDir, items).load();
		return items;
	}

	/**
	 * 删除指定频道的所有缓存音频信息
	 * 
	 * @param channelItem
	 */
	public final void deleteByChannel(ChannelItem channelItem) {
		// Rows are removed one at a time by id. Only the database entries go; the cached files
		// stay on disk.
		Iterator<CacheItem> iterator = getCachedItems(channelItem, true).iterator();
		while (iterator.hasNext()) {
			final CacheItem cacheItem = iterator.next();
			deleteById(cacheItem.id);
		}
	}

	/**
	 * 将CacheItem的List转换为KaoLaAudio的List
	 * 
	 * @param items
	 * @return
	 */
	public static List<KaoLaAudio> toAudioList(List<CacheItem> items) {
		// A null input gives an empty list rather than null; items without audio add null entries,
		// which getTotalDuration skips.
		List<KaoLaAudio> kaoLaAudios = new ArrayList<KaoLaAudio>();
		if (items == null) {
			return kaoLaAudios;
		}
		Iterator<CacheItem> iterator = items.iterator();
		while (iterator.hasNext()) {
			CacheItem item = iterator.next();
			kaoLaAudios.add(item.getAudio());
		}
		return kaoLaAudios;
	}

	/**
	 * 获取指定频道已经下载的总时长
	 * 
	 * @param channelItem
	 * @return 时长
	 */
	public final long getTotalDuration(ChannelItem channelItem) {
		// Sums the stored durations, for example 180000 plus 240000 gives 420000, with an empty
		// channel giving 0.
		long totalDuration = 0;
		List<KaoLaAudio> kaoLaAudios = toAudioList(getCachedItems(channelItem, true));
		for (KaoLaAudio kaoLaAudio : kaoLaAudios) {
			if (kaoLaAudio != null) {
				totalDuration += kaoLaAudio.getDuration();
			}
		}
		return totalDuration;
	}

	/**
	 * 判断是否存在本地缓存文件
	 * 
	 * @return true存在 false不存在
	 */
	public final boolean hasCachedFile() {
		// Stops at the first row whose local file exists; rows whose file has been removed are
		// skipped rather than deleted.
		List<CacheItem> items = findAll();
		if (!items.isEmpty()) {
			Iterator<CacheItem> iterator = items.iterator();
			while (iterator.hasNext()) {
				File audioFile = new File(iterator.next().getAudio().getLocalPath());
				if (audioFile.exists()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 是否存在频道的语音缓存
	 * 
	 * @return true存在，false不存在
	 */
	public final boolean hasActiveCache() {
		// Only AudioQueue channels count, and the scan stops at the first one with any cached
		// item.
		final List<PlaylistChannelItem> channelItems = PlaybackManager.getInstance().getPlaylistStore().getChannels();
		for (final PlaylistChannelItem channelItem : channelItems) {
			if (channelItem instanceof AudioQueue
			// 判断是否还存在缓存语音
					&& !getCachedItems(channelItem, true).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 跳过次数加一
	 * 
	 * @param id
	 */
	public final void incrementSkipTime(long id) {
		// Negative ids and ids with no row are ignored; otherwise the stored skip count is raised
		// by one and written back.
		if (id >= 0) {
			CacheItem cacheItem = (CacheItem) findById(id);
			if (cacheItem != null) {
				cacheItem.setSkipTime(cacheItem.getSkipTime() + 1);
				update(cacheItem);
			}
		}
	}

}
