/*
 * When a playlist arrives, any non-null list replaces the given AudioQueue's contents and appends
 * that queue to the manager's channelList. A null result adds nothing, while an empty list still
 * adds the channel.
 */
package com.valrorel.cache;

import com.valrorel.channel.AudioQueue;
import com.valrorel.channel.PlaylistChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;

import java.util.List;

final class ChannelListAddCallback implements PlaylistChannelItem.PlaylistCallback {
	final CacheDownloadManager manager;
	private final AudioQueue channelRequest;

	ChannelListAddCallback(CacheDownloadManager manager, AudioQueue channelRequest) {
		this.manager = manager;
		this.channelRequest = channelRequest;
	}

	@Override
	public final void onPlaylistLoaded(List<KaoLaAudio> list) {
		if (list != null) {
			channelRequest.replaceQueue(list);
			manager.channelList.add(channelRequest);
		}
	}
}
