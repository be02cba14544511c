/*
 * Models an album received from the server. fromJson fills whatever optional keys are present,
 * builds its tags and audios, links each audio back to this album, and stores the result through
 * DatabaseHelper. equals and hashCode both use author, name and id, so two instances that agree on
 * those fields act as one album in sets and maps. copy and clone produce a new album holding only
 * some scalar fields. Lookups by audio id scan audioList in order.
 */
package com.galradex.domain;

import com.galradex.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Album extends BaseModel implements Cloneable {
	private static final long serialVersionUID = 6500659573531642491L;

	String smallPicUrl;
	String picUrl;
	String description;
	int isSubscribe;
	int listeningUsersNum;
	private int audioNumber;
	List<Audio> audioList;
	List<Tag> tags;
	private int rank;
	boolean isRecommend = false;
	private long firstDownloadTime;
	private boolean isHasNew;

	/**
	 * 获取所在列表的位置
	 * 
	 * @param audioID
	 */
	public final int indexOfAudio(long audioID) {
		// Returns the position of the first audio with the id; a null list or a missing id both
		// give 0, the same value as the first position.
		if (audioList != null)
			for (int i = 0; i < audioList.size(); i++) {
				if (audioList.get(i).getId() == audioID) {
					return i;
				}
			}
		return 0;
	}

	public final void setListeningUsersNum(int num) {
		listeningUsersNum = num;
	}

	/**
	 * @param author
	 *            the author to set
	 */
	public final void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @param audioList
	 *            The Audio List to be set
	 */
	public final void setAudioList(List<Audio> audioList) {
		this.audioList = audioList;
	}

	String author;

	public final void setHasNew(boolean isHasNew) {
		this.isHasNew = isHasNew;
	}
	
	public final boolean isRecommend() {
		return isRecommend;
	}

	@Override
	public final boolean fromJson(JSONObject json) {
		boolean isSuccess = true;
		try {
			// Base Properties
			if (json.has("ID")) {
				// The ID is read as an int and stored in the id field; keys that are absent leave
				// their fields unchanged.
				id = json.getInt("ID");
			}
			if (json.has("Name")) {
				name = json.getString("Name");
			}
			if (json.has("Description")) {
				description = json.getString("Description");
			}
			if (json.has("PicUrl")) {
				picUrl = json.getString("PicUrl");
			}
			if (json.has("SmallPicUrl")) {
				smallPicUrl = json.getString("SmallPicUrl");
			}
			if (json.has("IsSubscribe")) {
				isSubscribe = json.getInt("IsSubscribe");
			}
			if (json.has("ListeningUsersNum")) {
				listeningUsersNum = json.getInt("ListeningUsersNum");
			}
			if (json.has("Tags")) {
				// A present Tags key replaces any earlier tag list, with each entry parsed by
				// Tag.fromJson.
				tags = new ArrayList<Tag>();
				JSONArray tagsJson = json.getJSONArray("Tags");
				for (int i = 0; i < tagsJson.length(); i++) {
					Tag tag = new Tag();
					tag.fromJson(tagsJson.getJSONObject(i));
					tags.add(tag);
				}
			}

			if (json.has("AudioNum")) {
				audioNumber = json.getInt("AudioNum");
			}
			if (json.has("Audios")) {
				JSONArray audioArr = json.getJSONArray("Audios");
				ArrayList<Audio> audios = new ArrayList<Audio>();
				for (int i = 0; i < audioArr.length(); i++) {
					Audio audio = new Audio();
					audio.fromJson(audioArr.getJSONObject(i));
					// The back-reference lets Audio.getAlbumId report this album's id without a
					// database lookup.
					audio.album = this;
					audios.add(audio);
				}

				// The list is assigned only after every entry parses, so a JSONException midway
				// leaves the previous audioList in place.
				audioList = audios;
			}
			if (json.has("RANK")) {
				rank = json.getInt("RANK");
			}
			// The album is saved only when every read above succeeded; on a JSONException the
			// fields read so far stay set, nothing is stored, and false is returned.
			DatabaseHelper.getInstance().saveAlbum(this);
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;

		}
		return isSuccess;
	}

	public final Audio getAudioById(long id) {

		if (audioList != null) {
			for (int i = 0; i < audioList.size(); i++) {
				if (audioList.get(i).getId() == id) {
					return audioList.get(i);
				}
			}

		}
		return null;
	}

	public final void setRecommend() {
		isRecommend = true;
	}
	
	public final void setSubscribe(int isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	/**
	 * @param picUrl
	 *            the picUrl to set
	 */
	public final void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public final void setAudioNumber(int audioNumber) {
		this.audioNumber = audioNumber;
	}

	public final void setFirstDownloadTime(long firstDownloadTime) {
		this.firstDownloadTime = firstDownloadTime;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public final void setDescription(String description) {
		this.description = description;
	}

	@Override
	public Object clone() {
		// clone returns the result of copy() instead of calling super.clone.
		return this.copy();
	}

	@Override
	public final JSONObject toJson() {
		// Album produces no JSON here; callers receive null.
		return null;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * @param smallPicUrl
	 *            the smallPicUrl to set
	 */
	public final void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	/**
	 * @return the audioList
	 */
	public final List<Audio> getAudioList() {
		return audioList;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The getClass check means an Album never equals an instance of a subclass.
		if (getClass() != obj.getClass())
			return false;
		Album other = (Album) obj;
		if (author == null) {
			if (other.author != null)
				return false;
		} else if (!author.equals(other.author))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (id != other.id)
			return false;
		return true;
	}

	/**
	 * @return the author
	 */
	public final String getAuthor() {
		return author;
	}

	/**
	 * @return the picUrl
	 */
	public final String getPicUrl() {
		return picUrl;
	}

	/**
	 * @return the description
	 */
	public final String getDescription() {
		return description;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((author == null) ? 0 : author.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		long id = this.id;
		// The cast keeps only the low 32 bits of id, so ids 1 and 4294967297 contribute the same
		// value here.
		result = prime * result + ((int) id);
		return result;
	}

	/**
	 * @return the listeningUsersNum
	 */
	public final int getListeningUsersNum() {
		return listeningUsersNum;
	}

	/**
	 * @return the smallPicUrl
	 */
	public final String getSmallPicUrl() {
		return smallPicUrl;
	}

	public final int getSubscribe() {
		return isSubscribe;
	}

	public final int getAudioNumber() {
		return audioNumber;
	}

	public final int getRank() {
		return rank;
	}

	public final boolean isHasNew() {
		return isHasNew;
	}

	public final long getFirstDownloadTime() {
		return firstDownloadTime;
	}

	public final Album copy() {
		// Copies id, audioNumber, author, description, listeningUsersNum, the picture URLs, rank
		// and isSubscribe; name, audioList, tags, isRecommend, isHasNew and firstDownloadTime are
		// not copied.
		Album album = new Album();
		album.id = this.id;
		album.audioNumber = this.audioNumber;
		album.author = this.author;
		album.description = this.description;
		album.listeningUsersNum = this.listeningUsersNum;
		album.picUrl = this.picUrl;
		album.smallPicUrl = this.smallPicUrl;
		
		album.rank = this.rank;
		album.isSubscribe = this.isSubscribe;

		return album;
	}

	@Override
	public String toString() {
		return "Album [author=" + author + ", picUrl=" + picUrl
				+ ", smallPicUrl=" + smallPicUrl + ", description="
				+ description + ", isSubscribe=" + isSubscribe
				+ ", listeningUsersNum=" + listeningUsersNum
				+ ", audioNumber=" + audioNumber + ", isHasNew=" + isHasNew
				+ ", rank=" + rank + ", firstDownloadTime=" + firstDownloadTime
				+ ", audioList=" + audioList + ", tags=" + tags
				+ ", isRecommend=" + isRecommend + "]";
	}


}
