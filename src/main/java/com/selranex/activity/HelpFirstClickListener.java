package com.selranex.activity;

import android.content.Intent;
import android.view.View;

/**
 * The help page's first topic opens UsageActivity.
 */
final class HelpFirstClickListener implements View.OnClickListener {
    final HelpActivity activity;

    HelpFirstClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, UsageActivity.class));
    }
}
