/*
 * Cancel listener for AmapActivity dialogs; onCancel takes no action, so cancelling only closes
 * the dialog.
 */
package com.selranex.activity;

import android.content.DialogInterface;

final class AmapCancelListener implements DialogInterface.OnCancelListener {
    final AmapActivity activity;

    AmapCancelListener(AmapActivity paramAnonymous) {
        this.activity = paramAnonymous;
    }

    public final void onCancel(DialogInterface paramAnonymousDialogInterface) {
    }
}
