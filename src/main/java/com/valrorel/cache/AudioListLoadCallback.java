/*
 * Handles a playlist load for the current cache channel: a null or empty list logs the channel
 * name and moves the manager to its next channel, while any non-empty list posts handler message 3
 * after 500 ms.
 */
package com.valrorel.cache;

import android.util.Log;

import com.valrorel.channel.PlaylistChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;

import java.util.List;

final class AudioListLoadCallback implements PlaylistChannelItem.PlaylistCallback {
	final CacheDownloadManager manager;

	AudioListLoadCallback(CacheDownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onPlaylistLoaded(List<KaoLaAudio> list) {
		if (list == null || list.isEmpty()) {
			// 请求列表发生错误
			Log.d(CacheDownloadManager.TAG, "当前频道请求列表出错：" + manager.currChannel.getName());
			manager.nextChannel();
		} else {
			manager.handler.sendEmptyMessageDelayed(3, 500);
		}
	}

}
