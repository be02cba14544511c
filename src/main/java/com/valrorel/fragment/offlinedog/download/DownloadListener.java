/*
 * Callbacks reporting each state change of a province download: queued, started, updated, stopped,
 * finished, deleting and deleted.
 */
package com.valrorel.fragment.offlinedog.download;

import com.valrorel.domain.ProvinceInfo;

public interface DownloadListener {
	void onStopped(ProvinceInfo task);

	void onStart(ProvinceInfo task);

	void onUpdate(ProvinceInfo task);

	void onFinish(ProvinceInfo task);

	void onDeleted(ProvinceInfo task);

	void onWaiting(ProvinceInfo task);

	void onDeleting(ProvinceInfo task);
}
