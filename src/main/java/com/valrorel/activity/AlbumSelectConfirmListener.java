/*
 * Dialog confirm handler that reads the seek bar's current bounds and forwards them to
 * AlbumActicity.confirmRange, but only when the inclusive span is small enough.
 */
package com.valrorel.activity;

import android.content.DialogInterface;

import com.galradex.ui.view.RangeSeekBar;

final class AlbumSelectConfirmListener implements DialogInterface.OnClickListener {

    final AlbumActicity activity;
    private final RangeSeekBar seekBar;

    AlbumSelectConfirmListener(AlbumActicity albumActicity, RangeSeekBar rangeSeekBar) {
        activity = albumActicity;
        seekBar = rangeSeekBar;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // For bounds 1 and 50 the difference is 49, so 50 items pass. For 1 to 51 the click does
        // nothing.
        int difference = ((Integer) seekBar.getSelectedMaxValue()).intValue() - ((Integer) seekBar.getSelectedMinValue()).intValue();
        // At most 50 programmes may be selected at once
        if (difference + 1 <= 50) {
            AlbumActicity.confirmRange(activity, (Integer) seekBar.getSelectedMinValue(), (Integer) seekBar.getSelectedMaxValue());
        }
    }
}
