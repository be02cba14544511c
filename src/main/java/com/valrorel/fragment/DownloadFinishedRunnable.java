/*
 * Hides the downloading indicator of a channel whose cache download finished and records a
 * completed cache event with the channel name. The indicator view ids match those that
 * DownloadStartedRunnable and DownloadProgressRunnable make visible.
 */
package com.valrorel.fragment;

import android.view.View;

import com.selranex.R;
import com.valrorel.channel.PlaybackManager;
import com.valrorel.domain_v3.ChannelItem;
import com.galradex.analytics.SdAnalyticHelper;

final class DownloadFinishedRunnable implements Runnable {
	final CacheDownloadListener listener;
	private final ChannelItem item;

	DownloadFinishedRunnable(CacheDownloadListener listener, ChannelItem channelItem) {
		this.listener = listener;
		this.item = channelItem;
	}

	@Override
	public final void run() {
		int typeIndex = PlaybackManager.getInstance().getPlaylistStore().typeIndex(this.item);
		// The event is tracked for any type index, including ones that own no indicator.
		SdAnalyticHelper.trackCache(true, this.item.getName());
		// Only indexes 1, 3, 4 and 5 own an indicator; any other index changes no view.
		switch (typeIndex) {
		case 1:
			listener.fragment.rootView.findViewById(R.id.fm_personal_downloading).setVisibility(View.GONE);
			break;
		case 3:
			listener.fragment.rootView.findViewById(R.id.fm_music_downloading).setVisibility(View.GONE);
			break;
		case 4:
			listener.fragment.rootView.findViewById(R.id.fm_news_downloading).setVisibility(View.GONE);
			break;
		case 5:
			listener.fragment.rootView.findViewById(R.id.fm_fun_downloading).setVisibility(View.GONE);
			break;
		}

	}
}
