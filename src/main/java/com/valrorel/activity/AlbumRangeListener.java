/*
 * Reacts to a RangeSeekBar selection change by showing the new bounds in the two number views and
 * a summary of the inclusive range, its count and AlbumActicity's download tip. Unlike
 * AlbumRangeButtonListener, it leaves every button alone.
 */
package com.valrorel.activity;

import android.widget.TextView;

import com.galradex.util.Logger;
import com.galradex.ui.view.RangeSeekBar;

final class AlbumRangeListener implements RangeSeekBar.a {

    final AlbumActicity activity;
    private final TextView minView;
    private final TextView maxView;
    private final TextView summaryView;

    AlbumRangeListener(AlbumActicity albumActicity, TextView minTextView, TextView maxTextView, TextView summaryTextView) {
        this.activity = albumActicity;
        minView = minTextView;
        maxView = maxTextView;
        summaryView = summaryTextView;
    }

    @Override
    public final void a(Object minValue, Object maxValue) {
        Integer min = (Integer) minValue;
        Integer max = (Integer) maxValue;
        Logger.log("User selected new range values: MIN=" + min + ", MAX=" + max);
        minView.setText(min.toString());
        maxView.setText(max.toString());
        // Inclusive count: a range of 4 to 4 still counts as one programme.
        int count = (max.intValue() - min.intValue()) +1;
        TextView textView = summaryView;
        String minText = String.valueOf(min);
        String maxText = String.valueOf(max);
        textView.setText("您选择了第" + minText + "到" + maxText + ",共有" + count + "个节目," + AlbumActicity.getDownloadTip(count));
    }
}
