/*
 * Turns user changes of the power switch into delayed power messages, but swallows the one change
 * that follows a reset of the activity's ready flag.
 */
package com.selranex.activity.klp;

import android.os.Message;
import android.widget.CompoundButton;

final class ControlCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final KlpControlActivity activity;

    ControlCheckedListener(KlpControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // FrequencySelectRunnable clears ready just before calling setChecked itself, so its own
        // change only sets ready back to true and posts no message.
        if (!this.activity.ready) {
            this.activity.ready = true;
        } else {
            // A user change posts what=1 with the new checked state, handled 200 ms later by
            // ControlMessageHandler.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = isChecked;
            this.activity.handler.sendMessageDelayed(msg, 200L);
        }
    }
}
