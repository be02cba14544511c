/*
 * Applies a power-switch change once its delayed message arrives.
 */
package com.selranex.activity.klp;

import android.os.Handler;
import android.os.Message;

final class ControlMessageHandler extends Handler {
    final KlpControlActivity activity;

    ControlMessageHandler(KlpControlActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.activity.fmSwitchPowerCheckedChangeDelay((Boolean)msg.obj);
            // Drops any other what=1 messages still queued. If two toggles are posted before the
            // first fires, only the first one is applied.
            this.activity.handler.removeMessages(1);
        }
    }
}
