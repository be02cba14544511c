/*
 * Dialog button whose click has no effect; all settings stay as they are.
 */
package com.selranex.activity;

import android.content.DialogInterface;

final class PreferNoopListener implements DialogInterface.OnClickListener {

    PreferNoopListener(PreferActivity preferactivity) {
        activity = preferactivity;
    }

    @Override
    final public void onClick(DialogInterface dialoginterface, int i) {
    }

    final PreferActivity activity;
}
