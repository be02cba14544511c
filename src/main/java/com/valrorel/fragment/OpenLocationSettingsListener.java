/*
 * Positive button of the GPS-disabled dialog. It opens the system location source settings screen
 * and sets the fragment's pendingStart flag.
 */
package com.valrorel.fragment;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenLocationSettingsListener implements DialogInterface.OnClickListener {
    final GpsDisabledRunnable owner;

    OpenLocationSettingsListener(GpsDisabledRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        owner.fragment.startActivity(intent);
        // This listener never clears the flag; it is left for the fragment to read.
        owner.fragment.pendingStart = true;
    }
}
