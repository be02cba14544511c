package com.selranex;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the location settings.
 */
final class GpsSettingsListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    GpsSettingsListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
