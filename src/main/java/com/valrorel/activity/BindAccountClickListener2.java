/*
 * Click handler for the account buttons of BindAccountActivity. Without a network it only shows an
 * error toast. Otherwise the clicked view's id picks the path: QQ, Weibo and WeChat start the
 * activity's own authorization, while phone opens PhoneActivity for a result. Each path then
 * records a UI tracking event whose label depends on whether the activity's requestCode is 101 or
 * 102. Any other code records nothing and, for the phone button, starts no activity.
 */
package com.valrorel.activity;

import android.content.Intent;
import android.view.View;

import com.selranex.R;
import com.selranex.activity.PhoneActivity;
import com.selranex.account.DeviceUtils;
import com.galradex.analytics.UmengTracker;

final class BindAccountClickListener2 implements View.OnClickListener {

    final BindAccountActivity activity;

    BindAccountClickListener2(BindAccountActivity bindAccountActivity) {
        this.activity = bindAccountActivity;
    }

    @Override
    public final void onClick(View view) {
        if (!DeviceUtils.isNetworkAvailable(false)) {
            activity.showToast("网络错误");
        } else {
            // Clicks on views with any other id fall through the switch with no effect.
            switch (view.getId()) {
                case R.id.txt_account_qq:
                    // Authorization is started before the tracking event, so the event is recorded
                    // whatever the authorization later returns.
                    this.activity.authorizeQq();
                    if (activity.requestCode == 101) {
                        UmengTracker.trackUi("123", DeviceUtils.getNetworkTypeName());
                    } else if (activity.requestCode == 102) {
                        UmengTracker.trackUi("110", DeviceUtils.getNetworkTypeName());
                    }
                    break;
                case R.id.txt_account_phone:
                    Intent intent = new Intent(activity, PhoneActivity.class);
                    // PhoneActivity gets the opposite request code to the one this activity holds:
                    // 101 here sends 102, and 102 sends 101. That code is used both as the extra
                    // and as the result request code.
                    if (activity.requestCode == 101) {
                        intent.putExtra("requestCode", 102);
                        activity.startActivityForResult(intent, 102);
                        UmengTracker.trackUi("121", DeviceUtils.getNetworkTypeName());
                    } else if (activity.requestCode == 102) {
                        intent.putExtra("requestCode", 101);
                        activity.startActivityForResult(intent, 101);
                        UmengTracker.trackUi("112", DeviceUtils.getNetworkTypeName());
                    }
                    break;
                case R.id.txt_account_weibo:
                    activity.authorizeWeibo(activity);
                    if (activity.requestCode == 101) {
                        UmengTracker.trackUi("122", DeviceUtils.getNetworkTypeName());
                    } else if (activity.requestCode == 102) {
                        UmengTracker.trackUi("111", DeviceUtils.getNetworkTypeName());
                    }
                    break;
                case R.id.txt_account_weixin:
                    activity.authorizeWeixin();
                    if (activity.requestCode == 101) {
                        UmengTracker.trackUi("点击绑定微信", DeviceUtils.getNetworkTypeName());
                    } else if (activity.requestCode == 102) {
                        UmengTracker.trackUi("点击微信登录", DeviceUtils.getNetworkTypeName());
                    }
                    break;
            }
        }
    }

}
