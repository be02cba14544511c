/*
 * Toggles the second binding slot in AccountActivity. Without a network it shows an error toast.
 * Otherwise it unbinds an existing binding with request type 2 and the binding id as a string, or
 * starts binding if none exists. It then logs UI event "123" with the network type name.
 */
package com.selranex.activity;

import android.view.View;

import com.selranex.account.DeviceUtils;
import com.galradex.analytics.UmengTracker;

final class SecondSlotClickListener implements View.OnClickListener {
    final AccountActivity activity;

    SecondSlotClickListener(AccountActivity paramAnonymous) {
        this.activity = paramAnonymous;
    }

    @Override
    public final void onClick(View paramView) {
        if (!DeviceUtils.isNetworkAvailable(false)) {
            activity.showToast("\u7f51\u7edc\u9519\u8bef");
        } else {
            if (activity.userInfo2.getSecondBinding() != null) {
                int unbindSso = 2;
                AccountActivity.unbindSocialAccount(this.activity, unbindSso,
                        String.valueOf(activity.userInfo2.getSecondBindingId()));
            } else {
                activity.bindSecondAccount();
            }
            // Logged after both bind and unbind, but never when offline.
            UmengTracker.trackUi("123", DeviceUtils.getNetworkTypeName());
        }
    }
}
