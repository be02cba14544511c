/*
 * Toggles the Weixin binding in AccountActivity. Offline it shows "网络错误". If a binding exists, it
 * is unbound with request type 5 and its id as a string; otherwise binding starts.
 */
package com.selranex.activity;

import android.view.View;

import com.selranex.account.DeviceUtils;
import com.galradex.analytics.UmengTracker;

final class WeixinBindClickListener implements View.OnClickListener {
    final AccountActivity activity;

    WeixinBindClickListener(AccountActivity paramAnonymous) {
        this.activity = paramAnonymous;
    }

    public final void onClick(View paramView) {
        if (!DeviceUtils.isNetworkAvailable(false)) {
            activity.showToast("网络错误");
        } else if (this.activity.userInfo2.getWeixinBinding() != null) {
            int unbindSso = 5;
            AccountActivity.unbindSocialAccount(this.activity, unbindSso,
                                                String.valueOf(this.activity.userInfo2.getWeixinBindingId()));
        } else {
            this.activity.bindWeixin();
            // Unlike the second- and third-slot listeners, this event is logged only when binding
            // starts, never on unbind.
            UmengTracker.trackUi("点击绑定微信",
                                  DeviceUtils.getNetworkTypeName());
        }
    }
}
