/*
 * Starts the unbind request when the user confirms the dialog and the network check passes.
 * Otherwise nothing happens.
 */
package com.selranex.activity.klp;

import android.content.DialogInterface;

import com.selranex.account.DeviceUtils;
import com.selranex.task.ApiUrls;

final class UnbindConfirmListener implements DialogInterface.OnClickListener {
    final KlpMyKlpActivity activity;

    UnbindConfirmListener(KlpMyKlpActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (DeviceUtils.isNetworkAvailable(true)) {
            this.activity.showLoading();
            ApiUrls.getInstance();
            // The task is stored on the activity, which shows loading and is set as its listener
            // before execute, so the activity receives the outcome.
            this.activity.unbindTask = ApiUrls.unbindKaolapo(this.activity);
            this.activity.unbindTask.setListener(this.activity);
            this.activity.unbindTask.execute();
        }
    }
}
