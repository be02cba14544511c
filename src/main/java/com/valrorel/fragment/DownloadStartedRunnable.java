/*
 * Shows the downloading indicator of a channel whose cache download started and records a started
 * cache event with the channel name. DownloadFinishedRunnable hides the same views.
 */
package com.valrorel.fragment;

import android.view.View;

import com.selranex.R;
import com.valrorel.channel.PlaybackManager;
import com.valrorel.domain_v3.ChannelItem;
import com.galradex.analytics.SdAnalyticHelper;

final class DownloadStartedRunnable implements Runnable {
	final CacheDownloadListener listener;
	private final ChannelItem item;
	DownloadStartedRunnable(CacheDownloadListener listener, ChannelItem channelItem) {
		this.listener = listener;
		this.item = channelItem;
	}

	@Override
	public final void run() {
		int typeIndex = PlaybackManager.getInstance().getPlaylistStore().typeIndex(item);
		// false marks the start event; the finished runnable passes true for the same channel
		// name.
		SdAnalyticHelper.trackCache(false, this.item.getName());
		// Indexes other than 1, 3, 4 and 5 only get the analytics event.
		switch (typeIndex) {
		case 1:
			listener.fragment.rootView.findViewById(R.id.fm_personal_downloading).setVisibility(View.VISIBLE);
			break;
		case 3:
			listener.fragment.rootView.findViewById(R.id.fm_music_downloading).setVisibility(View.VISIBLE);
			break;
		case 4:
			listener.fragment.rootView.findViewById(R.id.fm_news_downloading).setVisibility(View.VISIBLE);
			break;
		case 5:
			listener.fragment.rootView.findViewById(R.id.fm_fun_downloading).setVisibility(View.VISIBLE);
			break;
		}

	}
}
