package com.selranex;

import android.content.Intent;
import android.view.View;
import com.selranex.activity.HelpActivity;

/**
 * The hint opens the help page.
 */
final class HintClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HintClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, HelpActivity.class));
    }
}
