/*
 * Popup dismiss listener that holds a FeedBackActivity but takes no action when the popup closes.
 */
package com.valrorel.activity;

import android.widget.PopupWindow;

final class FeedBackDismissListener implements PopupWindow.OnDismissListener {

    final FeedBackActivity activity;

    FeedBackDismissListener(FeedBackActivity feedBackActivity) {
        activity = feedBackActivity;
    }

    public final void onDismiss() {
    }
}
