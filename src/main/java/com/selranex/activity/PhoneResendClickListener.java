/*
 * Resend button. It requests a new SMS for the stored number with autoSend set to true, so a
 * successful send restarts the countdown, and it records an analytics event.
 */
package com.selranex.activity;

import android.view.View;

import com.galradex.analytics.UmengTracker;

// 点击重新发送
final class PhoneResendClickListener implements View.OnClickListener {
    final PhoneActivity activity;

    PhoneResendClickListener(PhoneActivity phoneactivity) {
        activity = phoneactivity;
    }

    @Override
    public final void onClick(View view) {
        PhoneActivity.sendSmsCode(activity, activity.phoneNumber, true);
        UmengTracker.onEventByKey(activity, "117");
    }
}
