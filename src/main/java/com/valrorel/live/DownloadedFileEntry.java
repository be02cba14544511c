/*
 * Parcelable record of a downloaded file's path and whether the download finished; equality goes
 * by path alone.
 */
package com.valrorel.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于存储已下载文件列表的文件信息
 */
public class DownloadedFileEntry implements Parcelable {

	private String filePath;

	private boolean completed;

	public String getFilePath() {
		return filePath;
	}

	public boolean isCompleted() {
		return completed;
	}

	public DownloadedFileEntry(String f, boolean p) {
		filePath = f;
		completed = p;
	}

	/**
	 * Compares hash codes, so two entries with the same path are equal even if one is completed
	 * and the other is not.
	 */
	@Override
	public boolean equals(Object o) {
		return hashCode() == o.hashCode();
	}

	@Override
	public int hashCode() {
		return 31 * getFilePath().hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filePath);
		// The flag is written as one byte, 1 for true and 0 for false, and any nonzero byte is
		// read back as true.
		dest.writeByte((byte) (completed ? 1 : 0));
	}

	public static final Parcelable.Creator<DownloadedFileEntry> CREATOR = new Parcelable.Creator<DownloadedFileEntry>() {

		@Override
		public DownloadedFileEntry createFromParcel(Parcel in) {
			return new DownloadedFileEntry(in);
		}

		@Override
		public DownloadedFileEntry[] newArray(int size) {
			return new DownloadedFileEntry[size];
		}
	};

	public DownloadedFileEntry(Parcel in) {
		filePath = in.readString();
		completed = in.readByte() != 0;
	}

	public DownloadedFileEntry() {
	}

}
