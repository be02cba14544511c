/*
 * Describes an audio downloaded for offline playback: a copy of an Audio plus a download time and
 * the flags isDownloadFinish, isPlayed and isSend. Instances come only from the static factories,
 * which copy the source audio's fields, look up its album in the database, and point localPath
 * into the cache directory.
 */
package com.galradex.domain;

import com.valrorel.cache.CachePaths;
import com.galradex.storage.StorageUtils;

import java.util.Date;

/**
 * Audio cached for offline playing
 * 
 */
public class OfflineCache extends Audio {

	private static final long serialVersionUID = 1L;

	/**
	 * Private, so every instance is built through create.
	 */
	private OfflineCache() {

	}

	private Date downloadTime;
	private boolean isDownloadFinish;
	private boolean isPlayed;
	private boolean isSend;

	public static OfflineCache createFromAudio(Date downloadTime,
			Audio downloadAudio) {
		// A new download starts with all three flags false and takes its expiry from the source
		// audio.
		OfflineCache offcache = create(downloadTime, false, false, false,
				downloadAudio.expireTime, downloadAudio);

		return offcache;

	}

	public static OfflineCache create(Date downloadTime,
			boolean isDownloadFinish, boolean isPlayed, boolean isSend,
			Date expireTime, Audio downloadAudio) {
		OfflineCache offcache = new OfflineCache();

		offcache.id = downloadAudio.getId();
		offcache.name = downloadAudio.name;

		offcache.author = downloadAudio.author;

		offcache.downloadUrl = downloadAudio.downloadUrl;
		offcache.picUrl = downloadAudio.picUrl;
		offcache.audioLength = downloadAudio.audioLength;
		offcache.audioSize = downloadAudio.audioSize;

		offcache.playTimes = downloadAudio.playTimes;
		offcache.description = downloadAudio.description;
		offcache.smallPicUrl = downloadAudio.smallPicUrl;
		offcache.uploader = downloadAudio.uploader;
		offcache.localPath = downloadAudio.localPath;
		// loadAlbum runs on the new object, whose album is still null, so the album is fetched
		// from the database by id instead of taken from downloadAudio; an audio with no album
		// requests id 0.
		offcache.loadAlbum(downloadAudio.getAlbumId());
		offcache.expireTime = downloadAudio.expireTime;

		offcache.downloadTime = downloadTime;
		offcache.isDownloadFinish = isDownloadFinish;
		offcache.isPlayed = isPlayed;
		// The expireTime parameter overrides the value copied from downloadAudio above.
		offcache.expireTime = expireTime;
		offcache.isSend = isSend;

		// Replaces the copied localPath with the cache directory followed by the file name taken
		// from the download URL.
		offcache.localPath = CachePaths.cacheDir
				+ StorageUtils.getFileNameFromUrl(downloadAudio.downloadUrl);

		return offcache;

	}

	public final void setDownloadFinish(boolean isDownloadFinish) {
		this.isDownloadFinish = isDownloadFinish;
	}

	public final Date getDownloadTime() {
		return downloadTime;
	}

	public final boolean isDownloadFinish() {
		return isDownloadFinish;
	}

	public final boolean isPlayed() {
		return isPlayed;
	}

	public final void markPlayed() {
		this.isPlayed = true;
	}

	@Override
	public String toString() {
		return "OfflineCache [isDownloadFinish=" + isDownloadFinish
				+ ", isPlayed=" + isPlayed + ", isSend=" + isSend
				+ ", expireTime=" + expireTime + ", album=" + album + ", id="
				+ id + ", name=" + name + ", getDownloadTime()="
				+ downloadTime + ", isDownloadFinish()="
				+ isDownloadFinish + "]";
	}

	public final boolean isSend() {
		return isSend;
	}

}
