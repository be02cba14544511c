/*
 * Shows a cache download error on the fragment's download time labels. Only two error types
 * produce output: NO_STORAGE reports on the failing channel's label, and NO_SDCARD writes the no
 * SD card message on all four labels whatever the channel. Other error types do nothing.
 */
package com.valrorel.fragment;

import android.widget.TextView;

import com.selranex.R;
import com.valrorel.cache.CacheDownloadManager;
import com.valrorel.channel.PlaybackManager;
import com.valrorel.domain_v3.ChannelItem;
import com.galradex.analytics.SdAnalyticHelper;

final class DownloadErrorRunnable implements Runnable {
	final CacheDownloadListener listener;
	private final CacheDownloadManager.CacheErrorType errorType;
	private final ChannelItem item;

	DownloadErrorRunnable(CacheDownloadListener listener,
			CacheDownloadManager.CacheErrorType cacheErrorType, ChannelItem channelItem) {
		this.listener = listener;
		this.errorType = cacheErrorType;
		this.item = channelItem;
	}

	@Override
	public final void run() {
		if (this.errorType == CacheDownloadManager.CacheErrorType.NO_STORAGE) {
			// Calling onChannelDone here posts a DownloadFinishedRunnable through runOnUi. That
			// hides the progress view and tracks a completed cache event after this runnable ends,
			// while the storage message below is written right away.
			listener.onChannelDone(this.item);
			SdAnalyticHelper.trackEvent("存储空间不足");
			// Only type indexes 1, 3, 4 and 5 have a label. Index 0, 2 or any other value still
			// gets the analytics event but no text.
			switch (PlaybackManager.getInstance().getPlaylistStore().typeIndex(this.item)) {
			case 1:
				((TextView) listener.fragment.rootView.findViewById(R.id.fm_personal_download_time)).setText("手机空间不足");
				break;
			case 3:
				((TextView) listener.fragment.rootView.findViewById(R.id.fm_music_download_time)).setText("手机空间不足");
				break;
			case 4:
				((TextView) listener.fragment.rootView.findViewById(R.id.fm_news_download_time)).setText("手机空间不足");
				break;
			case 5:
				((TextView) listener.fragment.rootView.findViewById(R.id.fm_fun_download_time)).setText("手机空间不足");
				break;
			}
		} else if (this.errorType == CacheDownloadManager.CacheErrorType.NO_SDCARD) {
			((TextView) listener.fragment.rootView.findViewById(R.id.fm_personal_download_time)).setText("没有SD卡");
			((TextView) listener.fragment.rootView.findViewById(R.id.fm_music_download_time)).setText("没有SD卡");
			((TextView) listener.fragment.rootView.findViewById(R.id.fm_news_download_time)).setText("没有SD卡");
			((TextView) listener.fragment.rootView.findViewById(R.id.fm_fun_download_time)).setText("没有SD卡");
		}

	}
}
