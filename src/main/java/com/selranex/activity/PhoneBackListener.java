/*
 * Back button on the phone screen. It finishes the activity and plays the slide-right exit
 * animation, with no other checks.
 */
package com.selranex.activity;

import android.view.View;

final class PhoneBackListener implements View.OnClickListener {
    final PhoneActivity activity;

    PhoneBackListener(PhoneActivity phoneactivity) {
        activity = phoneactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }
}
