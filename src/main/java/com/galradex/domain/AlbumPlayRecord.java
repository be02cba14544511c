package com.galradex.domain;

/**
 * The base id holds the album id, so there is one record per album, storing the last audio and
 * position.
 */
public class AlbumPlayRecord extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * 上次播放到的音频
	 */
	private long AudioID;
	
	/**
	 * 总时间
	 */
	private int AudioLength;
	/**
	 * 当前播放到的时间
	 */
	private int PlayLength;

	public AlbumPlayRecord() {

	}

	public AlbumPlayRecord(Audio audio, int time) {
		super();
		// getAlbumId gives 0 for an audio without an album, so such records all share id 0.
		this.id = audio.getAlbumId();
		AudioID = audio.getId();
		AudioLength = audio.audioLength;
		PlayLength = time;
	}

	public final int getAudioLength() {
		return AudioLength;
	}
	/**
	 * @param audioLength
	 *            the audioLength to set
	 */
	public final void setAudioLength(int audioLength) {
		this.AudioLength = audioLength;
	}

	/**
	 * @param audioID
	 *            the audioID to set
	 */
	public final void setAudioID(long audioID) {
		this.AudioID = audioID;
	}

	/**
	 * @return the playLength
	 */
	public final int getPlayLength() {
		return PlayLength;
	}

	/**
	 * @param playLength
	 *            the playLength to set
	 */
	public final void setPlayLength(int playLength) {
		this.PlayLength = playLength;
	}

	/**
	 * @return the audioID
	 */
	public final long getAudioID() {
		return AudioID;
	}

}
