/*
 * Reacts to broadcasts whose action equals the downloader package name, calling removeCurrent on
 * the service for a Status extra of 100 and stopCurrent for 101.
 */
package com.valrorel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galradex.AppPaths;

final class StatusReceiver extends BroadcastReceiver
{
    final KlDownloadService service;
    
    StatusReceiver(final KlDownloadService service) {
        this.service = service;
    }
    
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(AppPaths.downloaderPackage)) {
            // A missing Status extra reads as 0, which matches neither code.
            if (intent.getIntExtra("Status", 0) == 100) {
                this.service.removeCurrent();
            }
            if (intent.getIntExtra("Status", 0) == 101) {
                this.service.stopCurrent();
            }
        }
    }
}
