/*
 * Dialog button whose click has no effect; all settings stay as they are.
 */
package com.selranex.activity;

import android.content.DialogInterface;

final class PreferIgnoreListener implements DialogInterface.OnClickListener {
    PreferIgnoreListener(PreferActivity preferactivity) {
        activity = preferactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
    }

    final PreferActivity activity;
}
