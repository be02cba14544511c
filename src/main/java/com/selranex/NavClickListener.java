package com.selranex;

import android.view.View;

/**
 * Starts the driving guide.
 */
final class NavClickListener implements View.OnClickListener {
    final HomeActivity activity;

    NavClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startDriving();
    }
}
