/*
 * Data holder for an item in a hot list, with public fields that callers write directly. The
 * AppItem constructor copies only the app-related fields and sets the type, so the column,
 * program, progress and period fields keep their defaults.
 */
package com.valrorel.domain;

import com.selranex.data.AppItem;

import java.io.Serializable;

public class Hot implements Serializable {

	private static final long serialVersionUID = -7060210544600464481L;
	public int type;
	public String title;
	public String profile;
	public String version;
	public String size;
	public String imageUrl;
	public String appUrl;
	public String pushRemark;
	public String packName;
	public String lastChecktime;
	public String columnName;
	public long totleSize;
	public long currSize;
	public String programName;
	public String imgPath;
	public int whichPeriod;
	public int columnId;
	public int programId;
	public int packId;
	public int classId;
	public String introduction;

	public Hot(AppItem appItem) {
		title = appItem.title;
		profile = appItem.profile;
		version = appItem.version;
		size = appItem.size;
		imageUrl = appItem.imageUrl;
		// the newest-version answers give the address as downloadUrl, the recommended apps as appUrl
		appUrl = appItem.downloadUrl != null ? appItem.downloadUrl : appItem.appUrl;
		// Every item built from an AppItem gets type 4; other type values are only set by callers
		// through the public field.
		type = 4;
	}
	public Hot(){
	}
}
