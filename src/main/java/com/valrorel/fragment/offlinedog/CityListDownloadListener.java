/*
 * Bridges download-engine callbacks into CityListFragment's handler. Each overridden event posts a
 * what=1 message carrying the ProvinceInfo, and CityListHandler merges it into the city list and
 * redraws on the handler's thread. Events the adapter base class declares but this class does not
 * override, such as onStatusChanged, are not forwarded.
 */
package com.valrorel.fragment.offlinedog;

import android.os.Message;
import android.util.Log;

import com.valrorel.domain.ProvinceInfo;
import com.valrorel.fragment.offlinedog.download.DownloadListenerAdapter;

final class CityListDownloadListener extends DownloadListenerAdapter {
	final CityListFragment fragment;

	/**
	 * Each callback reads fragment.handler when it fires, so the handler must exist before any
	 * download reports an event.
	 */
	CityListDownloadListener(CityListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onProgressChanged(ProvinceInfo obj) {
		Log.e("onProgressChanged", "downNum: " + obj.total);
		// what=1 is the only case CityListHandler acts on; obtainMessage takes a pooled Message.
		Message msg = fragment.handler.obtainMessage(1, obj);
		fragment.handler.sendMessage(msg);
	}

	@Override
	public final void onDownloadFailed(ProvinceInfo obj) {
		Message msg = fragment.handler.obtainMessage(1, obj);
		fragment.handler.sendMessage(msg);
	}

	@Override
	public final void onDirectoryMissing(ProvinceInfo obj) {
		Message msg = fragment.handler.obtainMessage(1, obj);
		fragment.handler.sendMessage(msg);
	}

	@Override
	public final void onDownloadStarted(ProvinceInfo obj) {
		Message msg = fragment.handler.obtainMessage(1, obj);
		fragment.handler.sendMessage(msg);
	}

	@Override
	public final void onUpdateStarted(ProvinceInfo obj) {
		Message msg = fragment.handler.obtainMessage(1, obj);
		fragment.handler.sendMessage(msg);
	}

	@Override
	public final void onDownloadRemoved(ProvinceInfo obj) {
		Message msg = fragment.handler.obtainMessage(1, obj);
		fragment.handler.sendMessage(msg);
	}
}
