/*
 * Range seek bar listener that copies the new bounds into the min and max labels. It also shows or
 * hides the confirm button and rewrites the summary line with the count and hint.
 */
package com.valrorel.fragment.album;

import android.widget.Button;
import android.widget.TextView;

import com.galradex.util.Logger;
import com.galradex.ui.view.RangeSeekBar;

final class RangeChangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {

	private final Button confirmButton;
	final AlbumFragment fragment;
	private final TextView maxView;
	private final TextView minView;
	/**
	 * The dialog's title view, which holds the summary text.
	 */
	private final TextView summaryView;

	RangeChangeListener(AlbumFragment paramAlbumFragment,
			TextView paramTextView1, TextView paramTextView2,
			Button paramButton, TextView paramTextView3) {
		this.fragment = paramAlbumFragment;
		this.minView = paramTextView1;
		this.maxView = paramTextView2;
		this.confirmButton = paramButton;
		this.summaryView = paramTextView3;
	}

	@Override
	public final void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer selectedMin, Integer selectedMax) {
		Logger.log("User selected new range values: MIN=" + selectedMin
				+ ", MAX=" + selectedMax);
		this.minView.setText(selectedMin.toString());
		this.maxView.setText(selectedMax.toString());

		// Inclusive count. For example, 5 to 54 gives 50 and keeps confirm visible, while 5 to 55
		// gives 51 and hides it.
		int total = 1 + (selectedMax.intValue() - selectedMin.intValue());
		AlbumFragment.updateConfirmButton(this.confirmButton, total);
		this.summaryView.setText("您选择了第" + selectedMin + "到" + selectedMax
				+ "," + "共有" + total + "个节目," + AlbumFragment.getDownloadHint(total));
	}
}
