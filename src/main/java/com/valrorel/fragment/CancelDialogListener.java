/*
 * Handles the skip button of the GPS-disabled dialog built by GpsDisabledRunnable. It only cancels
 * the dialog and leaves location settings alone.
 */
package com.valrorel.fragment;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final GpsDisabledRunnable owner;

    CancelDialogListener(GpsDisabledRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
