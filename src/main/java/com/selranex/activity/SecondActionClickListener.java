package com.selranex.activity;

import android.view.View;

/**
 * The user page's second entry. No screen of the app belongs to it, so a tap stays on this page.
 */
final class SecondActionClickListener implements View.OnClickListener {
    final UserActivity activity;

    SecondActionClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
