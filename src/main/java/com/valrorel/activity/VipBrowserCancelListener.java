/*
 * Cancel handler for a VipBrowserActivity dialog; onCancel is empty, so cancelling triggers no
 * further action.
 */
package com.valrorel.activity;

import android.content.DialogInterface;

final class VipBrowserCancelListener implements DialogInterface.OnCancelListener {
    final VipBrowserActivity vipBrowserActivity;

    VipBrowserCancelListener(VipBrowserActivity activity) {
        this.vipBrowserActivity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
