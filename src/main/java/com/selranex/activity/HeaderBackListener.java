/*
 * Back button handler for header screens. It hands the click to the activity's titleClickListener
 * when one is set; otherwise it finishes the activity with the slide-right exit animation.
 */
package com.selranex.activity;

import android.view.View;

final class HeaderBackListener implements View.OnClickListener {
    final HeaderActivity activity;

    HeaderBackListener(HeaderActivity headeractivity) {
        activity = headeractivity;
    }

    // 返回
    @Override
    public final void onClick(View view) {
        if (activity.titleClickListener != null) {
            activity.titleClickListener.onClick(view);
        } else {
            activity.finish();
            activity.overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
        }
    }
}
