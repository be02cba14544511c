/*
 * Dialog button handler for LibraryActivity that cancels the download of one audio URL when the
 * positive button is pressed.
 */
package com.valrorel.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.valrorel.fragment.download.DownloadManager;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final LibraryActivity libraryActivity;
    private final String audioUrl;

    DownloadConfirmListener(LibraryActivity activity, String url) {
        this.libraryActivity = activity;
        this.audioUrl = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button, or a null or empty URL, does
        // nothing.
        if (which == -1 && !TextUtils.isEmpty(this.audioUrl)) {
            DownloadManager.getInstance().cancelDownload(this.audioUrl);
        }

    }
}
