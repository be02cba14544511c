/*
 * Reacts to a RangeSeekBar selection change. It writes the chosen bounds into the two number views
 * and counts the programmes in the inclusive range. AlbumActicity then decides the confirm
 * button's visibility from that count, and the summary view shows the range, the count and the
 * activity's download tip.
 */
package com.valrorel.activity;

import android.widget.Button;
import android.widget.TextView;

import com.galradex.util.Logger;
import com.galradex.ui.view.RangeSeekBar;

final class AlbumRangeButtonListener implements RangeSeekBar.a {

    final AlbumActicity activity;
    private final TextView minView;
    private final TextView maxView;
    private final Button confirmButton;
    private final TextView summaryView;

    AlbumRangeButtonListener(AlbumActicity albumActicity, TextView minTextView, TextView maxTextView, Button button , TextView summaryTextView) {
        this.activity = albumActicity;
        minView = minTextView;
        maxView = maxTextView;
        this.confirmButton = button;
        summaryView = summaryTextView;
    }

    @Override
    public final void a(Object minValue, Object maxValue) {
        Integer min = (Integer) minValue;
        Integer max = (Integer) maxValue;
        Logger.log("User selected new range values: MIN=" + min + ", MAX=" + max);
        minView.setText(min.toString());
        maxView.setText(max.toString());
        // Both ends are included, so selecting 3 to 7 gives 7 - 3 + 1 = 5 programmes.
        int count = (max.intValue() - min.intValue())+1;
        AlbumActicity.setDownloadButtonVisibility(confirmButton, count);
        TextView textView = summaryView;
        String minText = String.valueOf(min);
        String maxText = String.valueOf(max);
        textView.setText("您选择了第" + minText + "到" + maxText + ",共有" + count + "个节目," + AlbumActicity.getDownloadTip(count));
    }
}
