/*
 * Closes the music-type picker; MusicSettingsClickListener attaches it to the dialog's background
 * view, so a tap outside the options dismisses it.
 */
package com.valrorel.fragment;

import android.app.AlertDialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final MusicSettingsClickListener parent;
    private final AlertDialog dialog;

    DismissClickListener(MusicSettingsClickListener clickListener, AlertDialog alertDialog) {
        this.parent = clickListener;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
