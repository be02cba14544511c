/*
 * Applies a frequency typed into FrequencyInputDialog to the settings screen. It checks the 95 to
 * 108 range again and makes the new value the only manual entry in the shared static frequency
 * list. It then places the value first in that list, appends one more entry, selects it, and
 * uploads the current frequency when the network is available.
 */
package com.selranex.activity.klp;

import com.selranex.account.DeviceUtils;
import com.selranex.push.PushDispatcher;

final class FrequencyInputListener implements FrequencyInputDialog.FrequencyCallback {
    final KlpFrequencySettingActivity activity;

    FrequencyInputListener(KlpFrequencySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFrequencySet(String frequency) {
        // A null or empty value does nothing.
        if ((frequency == null) || (frequency.length() <= 0)) return;

        try {
            float frequencyF = Float.parseFloat(frequency);
            // 无效数值
            if ((frequencyF < 95f) || (frequencyF > 108f)) {
                this.activity.showToast("请输入有效数值");
                return;
            }

            // 记录上一个手动输入的值
            String lastManuallyFrequency = PushDispatcher.getInstance(this.activity).getManuallyFrequency();
            // 如果存在，删除该值
            if ((lastManuallyFrequency != null) && (lastManuallyFrequency.length() > 0))
                KlpFrequencySettingActivity.frequencies = this.activity.removeFrequency(KlpFrequencySettingActivity.frequencies, lastManuallyFrequency);
            // The previous manual value must be read and removed from the list before it is
            // overwritten here. Otherwise the old entry would stay in the list.
            PushDispatcher.getInstance(this.activity).setManuallyFrequency(frequency);

            // 将最新的值放到第一位
            KlpFrequencySettingActivity.frequencies = this.activity.prependFrequency(KlpFrequencySettingActivity.frequencies, frequency);
            // 为了上下排查，再在最后加一个
            KlpFrequencySettingActivity.frequencies = this.activity.addLastFrequency(KlpFrequencySettingActivity.frequencies);

            this.activity.selectFrequency(frequency);
            // What is uploaded is the activity's currentFrequency as it stands after
            // selectFrequency, not the frequency argument.
            if (DeviceUtils.isNetworkAvailable(false)) this.activity.uploadKlpFrequencyAsync(this.activity.currentFrequency);
        } catch (Exception e) {
            this.activity.showToast("请输入有效数值");
        }
    }
}
