/*
 * Forwards download-engine callbacks to DownloadManagerFragment's handler as what=82 messages
 * carrying the ProvinceInfo. DownloadManagerHandler then requeries the downloading list and
 * redraws on its own thread. Unlike CityListDownloadListener, this class also forwards
 * onStatusChanged but does not override onDownloadRemoved.
 */
package com.valrorel.fragment.offlinedog;

import android.os.Message;

import com.valrorel.domain.ProvinceInfo;
import com.valrorel.fragment.offlinedog.download.DownloadListenerAdapter;

final class DownloadManagerDownloadListener extends DownloadListenerAdapter {
	final DownloadManagerFragment fragment;

	/**
	 * Callbacks read fragment.handler when they fire, so the handler must be assigned before
	 * downloads start reporting.
	 */
	DownloadManagerDownloadListener(DownloadManagerFragment fragment) {
		this.fragment = fragment;
	}

	
	@Override
	public final void onProgressChanged(ProvinceInfo obj) {
		// 82 must match the case in DownloadManagerHandler; messages with any other code are
		// ignored there.
		final Message msg = fragment.handler.obtainMessage(82, obj);
		fragment.handler.sendMessage(msg);
	}

	@Override
	public final void onDownloadFailed(ProvinceInfo obj) {
		final Message msg = fragment.handler.obtainMessage(82, obj);
		fragment.handler.sendMessage(msg);
	}
	
	@Override
	public final void onDirectoryMissing(ProvinceInfo obj) {
		final Message msg = fragment.handler.obtainMessage(82, obj);
		fragment.handler.sendMessage(msg);
	}

	@Override
	public final void onDownloadStarted(ProvinceInfo obj) {
		final Message msg = fragment.handler.obtainMessage(82, obj);
		fragment.handler.sendMessage(msg);
	}

	@Override
	public final void onStatusChanged(ProvinceInfo obj) {
		final Message msg = fragment.handler.obtainMessage(82, obj);
		fragment.handler.sendMessage(msg);
	}

	@Override
	public final void onUpdateStarted(ProvinceInfo obj) {
		final Message msg = fragment.handler.obtainMessage(82, obj);
		fragment.handler.sendMessage(msg);
	}
}
