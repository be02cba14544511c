/*
 * Positive-button listener for the range dialog. It requests the selected range of the album's
 * audio only when that range spans at most 50 programs.
 */
package com.valrorel.fragment.album;

import android.content.DialogInterface;

import com.valrorel.api.HomeApi;
import com.galradex.ui.view.RangeSeekBar;

final class DownloadRangeConfirmListener implements
		DialogInterface.OnClickListener {

	private final RangeSeekBar<Integer> bar;
	final AlbumFragment fragment;

	DownloadRangeConfirmListener(AlbumFragment paramAlbumFragment,
			RangeSeekBar<Integer> paramRangeSeekBar) {
		this.fragment = paramAlbumFragment;
		this.bar = paramRangeSeekBar;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Inclusive size. For example, 11 to 60 gives 1 + 60 - 11 = 50 and is requested, while 11
		// to 61 gives 51 and nothing is requested.
		int size = 1 + ((Integer) this.bar.getSelectedMaxValue())
					- ((Integer) this.bar.getSelectedMinValue());
		if (size <= 50) {
			HomeApi.getInstance().loadAudioByPage(this.fragment.album.id,
					(Integer) this.bar.getSelectedMinValue(),
					(Integer) this.bar.getSelectedMaxValue(),
					new AlbumTracksListener(this.fragment));
		}
	}
}
