/*
 * Callback for track requests. On event 0 it queues the returned list in the download service and
 * notifies the host. Any other event shows a failure toast.
 */
package com.valrorel.fragment.album;

import android.widget.Toast;

import com.valrorel.PlaybackState;
import com.valrorel.request.TaskListener;

import java.util.List;

final class AlbumTracksListener implements TaskListener {

	final AlbumFragment fragment;

	AlbumTracksListener(AlbumFragment paramAlbumFragment) {
		this.fragment = paramAlbumFragment;
	}

	@Override
	public final void onComplete() {
	}

	@Override
	public final void onEvent(int paramInt, Object... paramArguments) {

		if (paramInt == 0) {
			try {
				List localList = (List) paramArguments[0];
				// With no download service, the tracks are not queued and the host is not
				// notified.
				if (PlaybackState.getDownloadService() != null) {
					PlaybackState.getDownloadService().addAllToQueue(localList, true);
					this.fragment.host.onTracksLoaded();
				}
			} catch (Exception e) {
				// A payload that is not a List is logged here instead of crashing.
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this.fragment.getActivity(), "数据获取失败，请重试",
					Toast.LENGTH_SHORT).show();
		}
	}
}
