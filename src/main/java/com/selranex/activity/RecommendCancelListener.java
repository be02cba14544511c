/*
 * Receives the cancel event of a recommendation screen dialog and takes no action, so cancelling
 * changes no state.
 */
package com.selranex.activity;

import android.content.DialogInterface;

final class RecommendCancelListener implements android.content.DialogInterface.OnCancelListener {
    final RecommendActivity activity;

    RecommendCancelListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
