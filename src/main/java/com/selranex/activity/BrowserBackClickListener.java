/*
 * Makes the BrowserActivity back button act like the system back key by calling the activity's
 * onBackPressed.
 */
package com.selranex.activity;

import android.view.View;

final class BrowserBackClickListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserBackClickListener(BrowserActivity paramAnonymous) {
        this.activity = paramAnonymous;
    }

    @Override
    public final void onClick(View paramView) {
        this.activity.onBackPressed();
    }
}
