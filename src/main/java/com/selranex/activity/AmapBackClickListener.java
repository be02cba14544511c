/*
 * Handles the AmapActivity back button. A leftClickListener set on the activity takes over the
 * click entirely; otherwise the activity goes back with a slide.
 */
package com.selranex.activity;

import android.view.View;

final class AmapBackClickListener implements View.OnClickListener {
    final AmapActivity activity;

    AmapBackClickListener(AmapActivity paramAnonymous) {
        this.activity = paramAnonymous;
    }

    public final void onClick(View paramView) {
        if (this.activity.leftClickListener != null)
            this.activity.leftClickListener.onClick(paramView);
        else {
            this.activity.onBackPressed();
            // Runs after onBackPressed so these platform slide animations replace the default exit
            // transition.
            this.activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
