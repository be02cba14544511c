/*
 * Toggles the third binding slot in AccountActivity. Offline it shows an error toast. Otherwise it
 * unbinds an existing binding with request type 3 and its id as a string, or starts binding by
 * passing the activity itself. It then logs UI event "122".
 */
package com.selranex.activity;

import android.view.View;

import com.selranex.account.DeviceUtils;
import com.galradex.analytics.UmengTracker;

final class ThirdSlotClickListener implements View.OnClickListener {
    final AccountActivity activity;

    ThirdSlotClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        if (!DeviceUtils.isNetworkAvailable(false)) {
            activity.showToast("\u7f51\u7edc\u9519\u8bef");
        } else {
            if (activity.userInfo2.getThirdBinding() != null) {
                int unbindSso = 3;
                AccountActivity.unbindSocialAccount(this.activity, unbindSso, String.valueOf(activity.userInfo2.getThirdBindingId()));
            } else {
                activity.bindThirdAccount(activity);
            }
            // Logged for both branches, never when offline.
            UmengTracker.trackUi("122", DeviceUtils.getNetworkTypeName());
        }
    }
}
