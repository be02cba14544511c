package com.selranex.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The gift entry of the "androidmarket" channel opens the app's page in the market.
 */
final class MarketClickListener implements View.OnClickListener {
    final UserActivity activity;

    MarketClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
