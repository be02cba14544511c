package com.selranex;

import android.content.DialogInterface;

/**
 * Leaves the e-dog.
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    ExitClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
