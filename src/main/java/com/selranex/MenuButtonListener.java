package com.selranex;

import android.view.View;

/**
 * Opens the menu.
 */
final class MenuButtonListener implements View.OnClickListener {
    final HomeActivity activity;

    MenuButtonListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showOverlay();
    }
}
