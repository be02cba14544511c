package com.selranex;

import android.content.DialogInterface;

/**
 * Keeps the e-dog running behind the other apps.
 */
final class BackgroundClickListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    BackgroundClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.moveTaskToBack(true);
    }
}
