package com.selranex.activity;

import android.content.Intent;
import android.view.View;

/**
 * The help page's second topic opens QuestionActivity.
 */
final class HelpSecondClickListener implements View.OnClickListener {
    final HelpActivity activity;

    HelpSecondClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, QuestionActivity.class));
    }
}
