package com.selranex;

import android.view.View;

/**
 * Leaves the driving guide.
 */
final class BackClickListener implements View.OnClickListener {
    final HomeActivity activity;

    BackClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopDriving();
        activity.buttonRow.setVisibility(View.GONE);
        activity.footerPanel.setVisibility(View.GONE);
    }
}
