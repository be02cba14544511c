package com.selranex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The "driving_simulation" broadcast starts the driving guide, or stops it when its "start" extra
 * is false.
 */
final class DrivingReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    DrivingReceiver(HomeActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("start", true)) {
            activity.startDriving();
        } else {
            activity.stopDriving();
        }
    }
}
