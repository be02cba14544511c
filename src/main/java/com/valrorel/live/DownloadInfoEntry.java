/*
 * Parcelable pair of directory and file name for a file being downloaded. getFullPath joins them
 * with no separator, so the directory must end with one.
 */
package com.valrorel.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下载文件时，用于标记当前下载文件名
 */
public class DownloadInfoEntry implements Parcelable {

	private String fileName = "";

	private String directory = "";

	public DownloadInfoEntry() {

	}

	public DownloadInfoEntry(String dir, String file) {
		directory = dir;
		fileName = file;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(directory);
	}

	public static final Parcelable.Creator<DownloadInfoEntry> CREATOR = new Parcelable.Creator<DownloadInfoEntry>() {

		@Override
		public DownloadInfoEntry createFromParcel(Parcel in) {
			return new DownloadInfoEntry(in);
		}

		@Override
		public DownloadInfoEntry[] newArray(int size) {
			return new DownloadInfoEntry[size];
		}
	};

	public DownloadInfoEntry(Parcel in) {
		fileName = in.readString();
		directory = in.readString();
	}

	public String getFullPath() {
		return directory + fileName;
	}

	/**
	 * Takes the text between the first and second underscore, reads it as yyyyMMddHHmmss, adds
	 * five seconds and writes it back over every occurrence in the name. A stamp ending in 58
	 * seconds rolls over to 03 of the next minute. Names without an underscore, or whose stamp
	 * fails to parse, are left unchanged.
	 */
	public void advanceTimestamp() {
		if (!fileName.contains("_")) {
			return;
		}

		String s = fileName.split("_")[1];
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			Date date = sdf.parse(s);
			date.setTime(date.getTime() + 5 * 1000);

			String newS = sdf.format(date);
			fileName = fileName.replace(s, newS);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
