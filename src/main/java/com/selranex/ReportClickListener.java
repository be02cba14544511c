package com.selranex;

import android.view.View;

/**
 * Adds a camera at the car's place.
 */
final class ReportClickListener implements View.OnClickListener {
    final HomeActivity activity;

    ReportClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HomeActivity.addCamera(activity);
    }
}
