/*
 * Positive-button listener for the confirm-all dialog. It passes 1 and the stored count to
 * loadAudioByPage and hands the results to AlbumTracksListener.
 */
package com.valrorel.fragment.album;

import android.content.DialogInterface;

import com.valrorel.api.HomeApi;

final class DownloadAllConfirmListener implements
		DialogInterface.OnClickListener {

	/**
	 * Total program count captured when the dialog was built.
	 */
	private final int count;
	final AlbumFragment fragment;

	DownloadAllConfirmListener(AlbumFragment paramAlbumFragment, int paramInt) {
		this.fragment = paramAlbumFragment;
		this.count = paramInt;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		HomeApi.getInstance().loadAudioByPage(this.fragment.album.id, 1,
				this.count, new AlbumTracksListener(this.fragment));
	}
}
