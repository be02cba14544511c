package com.selranex.data;

/**
 * An app as the server describes it: a recommended app, or the newest version of this one.
 */
public class AppItem {

	public String title;
	public String profile;
	public String version;
	public String size;
	public String imageUrl;
	public String appUrl;
	public int newestVersion;
	public String downloadUrl;
}
