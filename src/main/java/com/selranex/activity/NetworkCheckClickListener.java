/*
 * Starts a dog-point sync in DogAddedActivity only when DeviceUtils reports a network connection.
 * Otherwise it shows a network error toast and does nothing else.
 */
package com.selranex.activity;

import android.view.View;

import com.selranex.account.DeviceUtils;

final class NetworkCheckClickListener implements View.OnClickListener {

	final DogAddedActivity activity;

	NetworkCheckClickListener(DogAddedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (DeviceUtils.isNetworkAvailable(false) == false) {
			activity.showToast("网络错误…");
		} else {
			activity.syncDogs();
		}
	}
}
