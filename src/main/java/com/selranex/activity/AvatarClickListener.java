package com.selranex.activity;

import android.content.Intent;
import android.view.View;

/**
 * The user page's avatar opens the account screen.
 */
final class AvatarClickListener implements View.OnClickListener {
    final UserActivity activity;

    AvatarClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, AccountActivity.class));
    }
}
