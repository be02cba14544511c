/*
 * Routes a tap on the back button of VipBrowserActivity to onBackPressed, so it acts like the
 * system back key.
 */
package com.valrorel.activity;

import android.view.View;

final class VipBrowserBackListener implements View.OnClickListener {
    final VipBrowserActivity vipBrowserActivity;

    VipBrowserBackListener(VipBrowserActivity activity) {
        this.vipBrowserActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.vipBrowserActivity.onBackPressed();
    }
}
