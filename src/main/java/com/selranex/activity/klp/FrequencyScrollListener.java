/*
 * Reacts when the frequency wheel stops scrolling. It takes the selected item as the current
 * frequency, plays it, saves it with KlpPrefs, and uploads it when the network is available.
 */
package com.selranex.activity.klp;

import com.selranex.account.DeviceUtils;
import com.selranex.util.KlpPrefs;
import com.pelvenor.scroll.ScrollableView;

final class FrequencyScrollListener implements ScrollableView.OnScrollFinishListener {
    final KlpFrequencySettingActivity activity;

    FrequencyScrollListener(KlpFrequencySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollFinished() {
        // 播放选中的电台
        this.activity.currentFrequency = this.activity.wheelView.getSelectedItem();
        this.activity.playFrequency(this.activity.currentFrequency);
        KlpPrefs.setKlpFm(this.activity, this.activity.currentFrequency);

        // 上传频率
        if (DeviceUtils.isNetworkAvailable(false)) {
            this.activity.uploadKlpFrequencyAsync(this.activity.currentFrequency);
        }
    }
}
