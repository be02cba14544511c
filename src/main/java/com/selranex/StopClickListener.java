package com.selranex;

import android.view.View;

/**
 * Stops the start countdown.
 */
final class StopClickListener implements View.OnClickListener {
    final HomeActivity activity;

    StopClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopTicker();
        activity.actionButton.setVisibility(View.GONE);
    }
}
