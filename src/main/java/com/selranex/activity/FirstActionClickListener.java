package com.selranex.activity;

import android.content.Intent;
import android.view.View;

import com.selranex.DogApp;
import com.selranex.util.UrlBuilder;

/**
 * The user page's sign-in entry opens the points page, as the account screen's points entry does.
 */
final class FirstActionClickListener implements View.OnClickListener {
    final UserActivity activity;

    FirstActionClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", UrlBuilder.buildUrlWithParams(DogApp.userRankAndLevelUrl, null));
        activity.startActivity(intent);
    }
}
