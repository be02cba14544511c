package com.selranex;

import android.view.View;

/**
 * Starts the e-dog's start countdown.
 */
final class StartClickListener implements View.OnClickListener {
    final HomeActivity activity;

    StartClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HomeActivity.startTicker(activity);
    }
}
