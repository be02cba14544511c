/*
 * Handles the phone bind button. With no network it only shows a toast. Otherwise the button's
 * current label picks the action: it opens PhoneActivity for a result with code 102, or it unbinds
 * the stored phone through AccountActivity.cancelBind.
 */
package com.selranex.activity;

import android.content.Intent;
import android.view.View;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.galradex.analytics.UmengTracker;

final class AccountBindClickListener implements View.OnClickListener {
	
	final AccountActivity activity;
	
	AccountBindClickListener(AccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
        if (!DeviceUtils.isNetworkAvailable(false)) {
            activity.showToast("网络错误");
        } else {
            // The label is the only state checked. A label that matches neither string starts
            // nothing, but the tracking call below still runs.
            if (activity.bindPhoneButton.getText().equals(activity.getResources().getString(R.string.bind))) {
                Intent intent = new Intent(activity, PhoneActivity.class);
                intent.putExtra("requestCode", 102);
                activity.startActivityForResult(intent, 102);
            } else if (activity.bindPhoneButton.getText().equals(activity.getResources().getString(R.string.cancel_bind))) {
                AccountActivity.cancelBind(activity, 1, activity.userInfo2.getPhone());
            }
            UmengTracker.trackUi("121", DeviceUtils.getNetworkTypeName());
        }
	}
}
