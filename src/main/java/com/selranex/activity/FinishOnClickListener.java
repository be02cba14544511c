/*
 * Closes the browser activity held by BrowserDownloadListener when this dialog button is clicked,
 * whichever button it is.
 */
package com.selranex.activity;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

    final BrowserDownloadListener owner;

    FinishOnClickListener(BrowserDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();
    }
}
