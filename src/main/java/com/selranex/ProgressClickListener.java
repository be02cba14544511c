package com.selranex;

import android.view.View;

/**
 * The power button switches the e-dog on and off.
 */
final class ProgressClickListener implements View.OnClickListener {
    final HomeActivity activity;

    ProgressClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.enabled = !activity.enabled;
        activity.progressButton.setSelected(!activity.enabled);
    }
}
