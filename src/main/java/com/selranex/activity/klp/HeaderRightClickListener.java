/*
 * Forwards header right-button clicks to the activity's rightListener.
 */
package com.selranex.activity.klp;

import android.view.View;

final class HeaderRightClickListener implements View.OnClickListener {
    final CenterContentHeaderActivity activity;

    HeaderRightClickListener(CenterContentHeaderActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The field is read at click time, so a listener set later still takes effect. While it is
        // null, clicks are ignored.
        if (this.activity.rightListener != null) {
            this.activity.rightListener.onClick(v);
        }
    }
}
