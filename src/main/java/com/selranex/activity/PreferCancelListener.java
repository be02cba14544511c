/*
 * Dialog button that sets realtimeTrafficSwitch back to off and does nothing else.
 */
package com.selranex.activity;

import android.content.DialogInterface;

final class PreferCancelListener implements DialogInterface.OnClickListener {
    PreferCancelListener(PreferActivity preferactivity) {
        activity = preferactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
        activity.realtimeTrafficSwitch.setChecked(false);
    }

    final PreferActivity activity;
}
