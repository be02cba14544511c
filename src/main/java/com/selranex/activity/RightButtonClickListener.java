/*
 * Forwards the header's right-button clicks to whatever listener HeaderActivity holds at click
 * time.
 */
package com.selranex.activity;

import android.util.Log;
import android.view.View;

final class RightButtonClickListener implements View.OnClickListener {

    final HeaderActivity activity;

    RightButtonClickListener(HeaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.rightClickListener != null) {
            activity.rightClickListener.onClick(view);
        } else {
            // Concatenating the Class object gives text such as "class
            // com.selranex.activity.HeaderActivityin OnRightBtnClick".
            Log.d(HeaderActivity.TAG, HeaderActivity.class + "in OnRightBtnClick");
        }
    }
}
