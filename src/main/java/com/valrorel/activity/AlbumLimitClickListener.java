/*
 * Dialog button handler that confirms the range from 1 up to the limit given at construction,
 * passing both bounds to AlbumActicity.confirmRange.
 */
package com.valrorel.activity;

import android.content.DialogInterface;

final class AlbumLimitClickListener implements DialogInterface.OnClickListener {

    final AlbumActicity activity;
    private final int limit;

    AlbumLimitClickListener(AlbumActicity context, int i) {
        activity = context;
        limit = i;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        AlbumActicity.confirmRange(activity, 1, limit);
    }
}
