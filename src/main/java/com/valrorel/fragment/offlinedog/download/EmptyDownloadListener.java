/*
 * Gives every DownloadListener callback an empty body, so a subclass overrides only the events it
 * needs; DownloadManager's dispatcher extends it.
 */
package com.valrorel.fragment.offlinedog.download;

import com.valrorel.domain.ProvinceInfo;

public class EmptyDownloadListener implements DownloadListener {

	@Override
	public void onStart(ProvinceInfo task) {
	}

	@Override
	public void onStopped(ProvinceInfo task) {
	}

	@Override
	public void onUpdate(ProvinceInfo task) {
	}

	@Override
	public void onFinish(ProvinceInfo task) {
	}
	
	@Override
	public void onDeleted(ProvinceInfo task) {
	}
	
	@Override
	public void onWaiting(ProvinceInfo task) {
	}
	
	@Override
	public void onDeleting(ProvinceInfo task){
		
	}
}
