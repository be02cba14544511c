package com.selranex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;

/**
 * When the network comes back and nobody is logged in, logs in with the device id.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    ConnectivityReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DeviceUtils.isNetworkAvailable(false) && AppConfig.getInstance().getLoginUser() == null) {
            activity.startLogin(DeviceUtils.getDeviceId());
        }
    }
}
