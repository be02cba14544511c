/*
 * Holds playback fields and the download service reference as static members, so any code can read
 * or replace them without an instance; nothing here synchronizes access.
 */
package com.valrorel;

import com.valrorel.service.KlDownloadService;

// 全局共享的播放状态以及下载服务实例
public class PlaybackState {
	public static int channelType = -1;
	public static int position = -1;
	public static int index = -1;
	public static int playMode;
	public static boolean isActive = false;
	public static long lastTime = 0;
	
	private static KlDownloadService downloadService = null;
	
	public static KlDownloadService getDownloadService() {
		return downloadService;
	}

	public static void setDownloadService(KlDownloadService downloadService) {
		PlaybackState.downloadService = downloadService;
	}

	
}
