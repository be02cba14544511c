package com.selranex.activity;

import android.view.View;

/**
 * The user page's sticker count. No screen of the app lists the stickers, so a tap stays on this
 * page.
 */
final class ItemsClickListener implements View.OnClickListener {
    final UserActivity activity;

    ItemsClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
