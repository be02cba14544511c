package com.selranex.activity;

import android.view.View;

import com.selranex.R;
import com.galradex.util.ShareHelper;

/**
 * The user page's WeChat entry shares the app's name through the share service.
 */
final class ThirdActionClickListener implements View.OnClickListener {
    final UserActivity activity;

    ThirdActionClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ShareHelper.share(activity, activity.getString(R.string.app_name), null);
    }
}
