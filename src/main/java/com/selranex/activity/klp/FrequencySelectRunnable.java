/*
 * Applies a chosen frequency to the control screen on the thread that runs it. The value "20.0"
 * switches the radio off, while any other value switches it on and saves and shows that frequency.
 */
package com.selranex.activity.klp;

import com.selranex.R;
import com.selranex.util.KlpPrefs;
import com.galradex.analytics.SdAnalyticHelper;

final class FrequencySelectRunnable implements Runnable {
    private final String frequency;
    final KlpControlActivity activity;

    FrequencySelectRunnable(KlpControlActivity activity, String frequency) {
        this.activity = activity;
        this.frequency = frequency;
    }

    @Override
    public final void run() {
        // this.frequency must not be null, since equals is called on it.
        if (this.frequency.equals("20.0")) {
            // 设定为OFF
            if (this.activity.fmSwitch.isChecked()) {
                // ready is cleared only when setChecked will really change the state.
                // ControlCheckedListener then swallows this programmatic change instead of posting
                // a power message. If ready were cleared without a change, the next user toggle
                // would be lost.
                this.activity.ready = false;
                this.activity.fmSwitch.setChecked(false);
            }
            KlpPrefs.setKlpFmStatus(this.activity, false);
            // Turning off leaves currentFrequency and the shown text as they were, and only
            // disables the layout and greys the text.
            this.activity.frequencyLayout.setEnabled(false);
            SdAnalyticHelper.trackRadioSwitch(2);
            this.activity.frequencyText.setTextColor(this.activity.getResources().getColor(R.color.klp_text_color2));
        } else {
            // 设定为ON
            if (!this.activity.fmSwitch.isChecked()) {
                this.activity.ready = false;
                this.activity.fmSwitch.setChecked(true);
            }

            this.activity.currentFrequency = this.frequency;
            KlpPrefs.setKlpFm(this.activity, this.activity.currentFrequency);
            KlpPrefs.setKlpFmStatus(this.activity, true);

            this.activity.frequencyLayout.setEnabled(true);
            // For example, "98.5" is shown as "FM 98.5MHz".
            this.activity.frequencyText.setText("FM " + this.activity.currentFrequency + "MHz");
            this.activity.frequencyText.setTextColor(this.activity.getResources().getColor(R.color.klp_text_color1));
        }
    }
}
