/*
 * Static settings for the live feature: the segment server URLs, the local directory for live
 * files, and which BufferQueue implementation is handed out.
 */
package com.valrorel.live;

import android.content.Context;
import android.util.Log;

public class LiveConfig {
	
	public static String productId = "YOUR_PRODUCT_ID";
	
	/**
	 * The shown code never sets this to true, so getBufferManager returns LiveBufferQueue.
	 */
	private static boolean useFileBuffer = false;
	
	public static String getLiveDir(Context context) {
		return context.getFilesDir()+"/live/";
	}
	
	private static String baseUrl = "http://los.kaolafm.com/data/";
	public static String getBaseUrl() {
		return new StringBuffer(baseUrl).toString();
	}

	private static String dataUrl = "http://los.kaolafm.com/data/";

	/**
	 * Points the segment server at the app's host ("host[:port]"): its list and files under /data/.
	 */
	public static void setHost(String host) {
		// Both URLs move together, so the list and the segment files come from the same host.
		baseUrl = "http://" + host + "/data/";
		dataUrl = baseUrl;
	}
	public static String getUrl(String path) {
		String url =  new StringBuffer(dataUrl).append(path).toString();
		Log.d(KaolaLiveDownloader.TAG, "url: "+url);
		return url;
	}
	
	
	public static BufferQueue getBufferManager() {
		if(useFileBuffer) {
			return FileBufferManager.getInstance();
		}
		return LiveBufferQueue.getInstance();
	}
}
