/*
 * Carries out a confirmed logout: clears the account through AccountActivity.logout, then opens
 * BindAccountActivity for a result.
 */
package com.selranex.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.valrorel.activity.BindAccountActivity;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final LogoutClickListener parent;

    LogoutConfirmListener(LogoutClickListener paramAnonymous) {
        this.parent = paramAnonymous;
    }

    public final void onClick(DialogInterface paramAnonymousDialogInterface,
            int paramAnonymousInt) {
        this.parent.activity.logout();
        Intent localIntent = new Intent(this.parent.activity, BindAccountActivity.class);
        // 102 is sent both as an extra and as the request code. BindAccountActivity can read it,
        // and AccountActivity's onActivityResult gets it back.
        localIntent.putExtra("requestCode", 102);
        this.parent.activity.startActivityForResult(localIntent, 102);
    }
}
