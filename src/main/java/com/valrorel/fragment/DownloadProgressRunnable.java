/*
 * Updates a channel's download indicator from a progress callback. It sets the percent, refreshes
 * the channel's time label through the fragment and makes the indicator visible. The same four
 * type indexes as in the other download Runnables select the views, and any other index is
 * ignored.
 */
package com.valrorel.fragment;

import android.view.View;

import com.selranex.R;
import com.valrorel.channel.PlaybackManager;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.ui.DownloadPercentView;

final class DownloadProgressRunnable implements Runnable {
	final CacheDownloadListener listener;
	private final ChannelItem item;
	/**
	 * Passed straight to DownloadPercentView.setProgress, so its expected range is the one that
	 * view uses.
	 */
	private final float progress;
	/**
	 * Holds the timeLeft value from onChannelProgress, not a playback position, and is passed on
	 * to updateChannelDownloadTime.
	 */
	private final long position;

	DownloadProgressRunnable(CacheDownloadListener listener, ChannelItem channelItem, float f, long l) {
		this.listener = listener;
		this.item = channelItem;
		this.progress = f;
		this.position = l;
	}

	@Override
	public final void run() {
		// Visibility is set on every update, so a progress callback alone is enough to show the
		// indicator.
		switch (PlaybackManager.getInstance().getPlaylistStore().typeIndex(item)) {
		case 1:
			((DownloadPercentView) listener.fragment.rootView.findViewById(R.id.fm_personal_downloading))
					.setProgress(progress);
			listener.fragment.updateChannelDownloadTime(item, position);
			listener.fragment.rootView.findViewById(R.id.fm_personal_downloading).setVisibility(View.VISIBLE);
			break;
		case 3:
			((DownloadPercentView) listener.fragment.rootView.findViewById(R.id.fm_music_downloading))
					.setProgress(progress);
			listener.fragment.updateChannelDownloadTime(item, position);
			listener.fragment.rootView.findViewById(R.id.fm_music_downloading).setVisibility(View.VISIBLE);
			break;
		case 4:
			((DownloadPercentView) listener.fragment.rootView.findViewById(R.id.fm_news_downloading))
					.setProgress(progress);
			listener.fragment.updateChannelDownloadTime(item, position);
			listener.fragment.rootView.findViewById(R.id.fm_news_downloading).setVisibility(View.VISIBLE);
			break;
		case 5:
			((DownloadPercentView) listener.fragment.rootView.findViewById(R.id.fm_fun_downloading))
					.setProgress(progress);
			listener.fragment.updateChannelDownloadTime(item, position);
			listener.fragment.rootView.findViewById(R.id.fm_fun_downloading).setVisibility(View.VISIBLE);
			break;
		}
	}

}
