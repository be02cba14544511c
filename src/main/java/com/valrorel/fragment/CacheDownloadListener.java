/*
 * Turns cache download callbacks into UI work. Each callback wraps its arguments in a dedicated
 * Runnable and hands it to the fragment's runOnUi, so the Runnables touch views instead of the
 * download code. The Runnables reach the fragment through this listener's fragment field.
 */
package com.valrorel.fragment;

import com.valrorel.cache.CacheDownloadManager;
import com.valrorel.domain_v3.ChannelItem;

final class CacheDownloadListener implements CacheDownloadManager.DownloadCallback {
	final FmFragment fragment;

	CacheDownloadListener(FmFragment fmFragment) {
		super();
		this.fragment = fmFragment;
	}

	@Override
	public final void onChannelStart(ChannelItem channel) {
		fragment.runOnUi(new DownloadStartedRunnable(this, channel));
	}

	@Override
	public final void onChannelDone(ChannelItem channel) {
		fragment.runOnUi(new DownloadFinishedRunnable(this, channel));
	}

	@Override
	public final void onChannelProgress(ChannelItem channel, float percent, long timeLeft) {
		// timeLeft is handed on unchanged and is later shown through updateChannelDownloadTime.
		fragment.runOnUi(new DownloadProgressRunnable(this, channel, percent, timeLeft));
	}

	@Override
	public final void onError(ChannelItem channel, CacheDownloadManager.CacheErrorType errorType) {
		fragment.runOnUi(new DownloadErrorRunnable(this, errorType, channel));
	}

	@Override
	public final void onFinished() {
		fragment.runOnUi(new RefreshRunnable(this));
	}
}
