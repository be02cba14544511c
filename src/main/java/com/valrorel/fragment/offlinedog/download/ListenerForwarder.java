/*
 * Fans each download event out to the listeners held by an OfflineDownloadManager. The manager
 * passes this forwarder to each DownloadTask it creates and calls it directly for add events. Each
 * override loops over the owner's listeners field, passing the same ProvinceInfo on.
 */
package com.valrorel.fragment.offlinedog.download;

import com.valrorel.domain.ProvinceInfo;

final class ListenerForwarder extends DownloadListenerAdapter {
	/**
	 * Read on every event, so listeners added or removed through the manager count from the next
	 * dispatch.
	 */
	final OfflineDownloadManager owner;

	ListenerForwarder(OfflineDownloadManager manager) {
		owner = manager;
	}

	@Override
	public final void onStopped(ProvinceInfo info) {
		// An empty list makes the event a no-op; the owner's copy-on-write list keeps the loop
		// stable if listeners change mid-dispatch.
		if (owner.listeners != null && owner.listeners.size() > 0) {
			for (DownloadListener listener : owner.listeners) {
				listener.onStopped(info);
			}
		}
	}

	@Override
	public final void onStarted(ProvinceInfo info) {
		if (owner.listeners != null && owner.listeners.size() > 0) {
			for (DownloadListener listener : owner.listeners) {
				listener.onStarted(info);
			}
		}
	}

	@Override
	public final void onDeleted(ProvinceInfo info) {
		if (owner.listeners != null && owner.listeners.size() > 0) {
			for (DownloadListener listener : owner.listeners) {
				listener.onDeleted(info);
			}
		}
	}

	@Override
	public final void onDeleting(ProvinceInfo info) {
		if (owner.listeners != null && owner.listeners.size() > 0) {
			for (DownloadListener listener : owner.listeners) {
				listener.onDeleting(info);
			}
		}
	}

	@Override
	public final void onProgress(ProvinceInfo info) {
		if (owner.listeners != null && owner.listeners.size() > 0) {
			for (DownloadListener listener : owner.listeners) {
				listener.onProgress(info);
			}
		}
	}

	@Override
	public final void onFinished(ProvinceInfo info) {
		if (owner.listeners != null && owner.listeners.size() > 0) {
			for (DownloadListener listener : owner.listeners) {
				listener.onFinished(info);
			}
		}
	}

	@Override
	public final void onAdded(ProvinceInfo info) {
		if (owner.listeners != null && owner.listeners.size() > 0) {
			for (DownloadListener listener : owner.listeners) {
				listener.onAdded(info);
			}
		}
	}
}
