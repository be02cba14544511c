/*
 * Holds static live-stream configuration: the base and data server URLs, the current live channel
 * ID, which the UI overwrites, the per-app live directory, and the choice between the threaded and
 * synchronous buffer sources.
 */
package com.valrorel.live;

import android.content.Context;
import android.util.Log;

/**
 * 服务器地址
 */
public final class ServerUrls {
	/** 服务器基URL */
	private static String baseUrl = "http://los.kaolafm.com/data/";
	/** 服务器数据URL */
	private static String dataUrl = "http://los.kaolafm.com/data/";
	/** 直播频道ID */
	public static String channelId = "0000000008";
	/** 是否使用异步源存储buffer*/
	private static boolean useThreadedSource = false;
	
	public static String getLiveDir(Context context) {
	    return context.getFilesDir() + "/live/";
	}
	
	/**
	 * 获取基url
	 * 
	 * @return  String  完整的URL字符串
	 */
	public static String getBaseUrl() {
		StringBuffer requestUrl = new StringBuffer(baseUrl);
		return requestUrl.toString();
	}
	
	/**
	 * 构建完整的URL
	 * 
	 * @param  path  路径
	 * @return  String  完整的URL字符串
	 */
	public static String buildUrl(String path){
		// The path is appended as given, with no separator added between it and the data URL.
		StringBuffer requestUrl = new StringBuffer(dataUrl).append(path);
		Log.d(KaolaLiveDownloader.TAG, "url: " + requestUrl.toString());
		return requestUrl.toString();
	} 
	
	public static BufferSource getBufferSource() {
		// With the flag false as initialized, callers get the synchronous source's shared
		// instance.
		return useThreadedSource ? ThreadedBufferSource.getInstance() : SyncBufferSource.getInstance();
	}
}
