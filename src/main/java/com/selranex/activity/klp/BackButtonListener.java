/*
 * Lets the activity's back button be replaced: the click goes to the activity's backListener if
 * one is set, and otherwise the activity closes with a slide-out animation.
 */
package com.selranex.activity.klp;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
    final CenterContentHeaderActivity activity;

    BackButtonListener(CenterContentHeaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.backListener != null) {
            this.activity.backListener.onClick(v);
        } else {
            // overridePendingTransition is called after finish() so that the slide animation
            // applies to this activity's exit.
            this.activity.finish();
            this.activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
