/*
 * Forwards clicks on AmapActivity's right button to the activity's rightClickListener. When none
 * is set, the click is ignored.
 */
package com.selranex.activity;

import android.view.View;

final class AmapRightClickListener implements View.OnClickListener {
    final AmapActivity activity;

    AmapRightClickListener(AmapActivity paramAnonymous) {
        this.activity = paramAnonymous;
    }

    public final void onClick(View paramView) {
        if (this.activity.rightClickListener != null)
            this.activity.rightClickListener.onClick(paramView);
    }
}
