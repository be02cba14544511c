/*
 * Refreshes the fragment's cache time labels when the download manager reports onFinished.
 */
package com.valrorel.fragment;

final class RefreshRunnable implements Runnable {
	final CacheDownloadListener listener;

	RefreshRunnable(CacheDownloadListener cacheDownloadListener) {
		this.listener = cacheDownloadListener;
	}

	@Override
	public final void run() {
		this.listener.fragment.refreshCacheTimes();
	}
}
