/*
 * Cancel listener for BrowserActivity dialogs; onCancel does nothing, so cancelling a dialog only
 * dismisses it.
 */
package com.selranex.activity;

import android.content.DialogInterface;

final class BrowserCancelListener implements DialogInterface.OnCancelListener {
    final BrowserActivity activity;

    BrowserCancelListener(BrowserActivity paramAnonymous) {
        this.activity = paramAnonymous;
    }

    public final void onCancel(DialogInterface paramAnonymousDialogInterface) {
    }
}
