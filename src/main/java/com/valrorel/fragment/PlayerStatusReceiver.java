/*
 * Broadcast receiver that, for intents whose action equals AppPaths.downloaderPackage, shows the
 * download tip and, when the Status extra is 102, also makes downloadNewImg visible.
 */
package com.valrorel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galradex.AppPaths;

final class PlayerStatusReceiver extends BroadcastReceiver {
    final FmFragment owner;

    PlayerStatusReceiver(final FmFragment fmFragment) {
        this.owner = fmFragment;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(AppPaths.downloaderPackage)) {
            // A missing Status extra reads as 0, so it never shows the image.
            if (intent.getIntExtra("Status", 0) == 102) {
                owner.downloadNewImg.setVisibility(View.VISIBLE);
            }
            owner.showDownloadTip();
        }
    }
}
