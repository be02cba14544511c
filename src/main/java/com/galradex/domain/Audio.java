/*
 * Models one playable audio. fromJson fills fields from optional server keys and, when an Album
 * object is nested, builds and parses that album too, whose own fromJson stores it through
 * DatabaseHelper. The album link is the source of getAlbumId, and loadAlbum fills it from the
 * database only when nothing is linked yet. OfflineCache reads these package-level fields directly
 * when copying an audio. equals uses id and name.
 */
package com.galradex.domain;

import com.galradex.db.DatabaseHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Audio extends BaseModel {

	private static final long serialVersionUID = -7917127167077083533L;
	String downloadUrl;
	String picUrl;
	int audioLength;
	int audioSize;
	String description;
	String smallPicUrl;
	String uploader;
	int rank;
	/**
	 * Stays null until fromJson, setAlbum, loadAlbum or Album.fromJson sets it; until then
	 * getAlbumId reports 0.
	 */
	Album album = null;
	String localPath;
	int playTimes;
	/**
	 * ExpireTime is read as a long and passed to the Date constructor, which treats it as
	 * milliseconds since the epoch.
	 */
	Date expireTime;

	/**
	 * @return the author
	 */
	public final String getAuthor() {
		return author;
	}

	/**
	 * @param audioLength
	 *            the audioLength to set
	 */
	public final void setAudioLength(int audioLength) {
		this.audioLength = audioLength;
	}

	public final void loadAlbum(long albumID) {

		// An already linked album is kept; only a null link triggers the database lookup, whose
		// result is cast to Album.
		if (album == null) {
			album = (Album) DatabaseHelper.getInstance().getAlbumById(albumID);
		}

	}

	/**
	 * @param album
	 *            the album to set
	 */
	public final void setAlbum(Album album) {

		this.album = album;
	}

	/**
	 * @param author
	 *            the author to set
	 */
	public final void setAuthor(String author) {
		this.author = author;
	}

	String author;

	@Override
	public final boolean fromJson(JSONObject json) {
		boolean isSuccess = true;
		try {
			// Base Properties
			if (json.has("ID")) {
				// Fields are not reset before parsing, so a missing key keeps the field's previous
				// value.
				id = json.getInt("ID");
			}
			if (json.has("Name")) {
				name = json.getString("Name");
			}
			if (json.has("Author")) {
				author = json.getString("Author");
			}
			if (json.has("Description")) {
				description = json.getString("Description");
			}
			if (json.has("DownloadUrl")) {
				downloadUrl = json.getString("DownloadUrl");
			}
			if (json.has("PicUrl")) {
				picUrl = json.getString("PicUrl");
			}
			if (json.has("SmallPicUrl")) {
				smallPicUrl = json.getString("SmallPicUrl");
			}
			if (json.has("AudioLength")) {
				audioLength = json.getInt("AudioLength");
			}
			if (json.has("AudioSize")) {
				audioSize = json.getInt("AudioSize");
			}
			if (json.has("UpLoader")) {
				uploader = json.getString("UpLoader");
			}
			if (json.has("Rank")) {
				rank = json.getInt("Rank");
			}
			if (json.has("PlayTimes")) {
				playTimes = json.getInt("PlayTimes");
			}
			if (json.has("ExpireTime")) {
				expireTime = new Date(json.getLong("ExpireTime"));
			}

			if (json.has("Album")) {
				// A nested Album replaces any linked one. Its own fromJson saves it, and the
				// boolean that call returns is not used, so a failure inside the album does not
				// change this method's result.
				album = new Album();
				album.fromJson(json.getJSONObject("Album"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;

		}
		return isSuccess;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final void setAudioSize(int audioSize) {
		this.audioSize = audioSize;
	}

	/**
	 * @param downloadUrl
	 *            the downloadUrl to set
	 */
	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * @param playTimes
	 *            the playTimes to set
	 */
	public final void setPlayTimes(int playTimes) {
		this.playTimes = playTimes;
	}

	/**
	 * @param picUrl
	 *            the picUrl to set
	 */
	public final void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	@Override
	public final JSONObject toJson() {
		return null;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the picUrl
	 */
	public final String getPicUrl() {
		return picUrl;
	}

	/**
	 * @param smallPicUrl
	 *            the smallPicUrl to set
	 */
	public final void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Audio other = (Audio) obj;
		// Different ids are never equal; with equal ids the names must both be null or be equal
		// strings.
		if (this.id != other.id) {
			return false;
		} else if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	/**
	 * @return the audioLength
	 */
	public final int getAudioLength() {
		return audioLength;
	}

	/**
	 * @param uploader
	 *            the uploader to set
	 */
	public final void setUploader(String uploader) {
		this.uploader = uploader;
	}

	/**
	 * @return the audioSize
	 */
	public final int getAudioSize() {
		return audioSize;
	}

	/**
	 * @param localPath
	 *            the localPath to set
	 */
	public final void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * @return the playTimes
	 */
	public final int getPlayTimes() {
		return playTimes;
	}

	/**
	 * @return the description
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * @return the smallPicUrl
	 */
	public final String getSmallPicUrl() {
		return smallPicUrl;
	}

	/**
	 * @return the uploader
	 */
	public final String getUploader() {
		return uploader;
	}

	/**
	 * @return the rank
	 */
	public final int getRank() {
		return rank;
	}

	/**
	 * @return the localPath
	 */
	public final String getLocalPath() {
		return localPath;
	}

	/**
	 * @return the albumID
	 */
	public final long getAlbumId() {

		// Returns 0 when no album is linked, so AudioPlayStat records 0 as the album id for such
		// audios.
		return album != null ? album.getId() : 0;

	}

	public final Album getAlbum() {

		return album;
	}

	public final Date getExpireTime() {
		return expireTime;
	}

}
