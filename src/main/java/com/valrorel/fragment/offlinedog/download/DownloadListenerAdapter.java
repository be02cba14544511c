/*
 * No-op implementation of every DownloadListener callback, so a subclass overrides only the events
 * it needs; ListenerForwarder extends it and overrides all seven.
 */
package com.valrorel.fragment.offlinedog.download;

import com.valrorel.domain.ProvinceInfo;

public class DownloadListenerAdapter implements DownloadListener {

	public DownloadListenerAdapter() {
	}

	@Override
	public void onAdded(ProvinceInfo aInfo) {
	}

	@Override
	public void onDeleting(ProvinceInfo aInfo) {
	}

	@Override
	public void onDeleted(ProvinceInfo aInfo) {
	}

	@Override
	public void onStopped(ProvinceInfo aInfo) {
	}

	@Override
	public void onStarted(ProvinceInfo aInfo) {
	}

	@Override
	public void onProgress(ProvinceInfo aInfo) {

	}

	@Override
	public void onFinished(ProvinceInfo aInfo) {
	}

}
