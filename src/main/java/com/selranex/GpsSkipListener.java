package com.selranex;

import android.content.DialogInterface;

/**
 * Goes on without GPS.
 */
final class GpsSkipListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    GpsSkipListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
