/*
 * Asks for confirmation before signing out of AccountActivity. Only the positive button acts,
 * through LogoutConfirmListener; the negative button has no listener and just closes the dialog.
 */
package com.selranex.activity;

import android.app.AlertDialog;
import android.view.View;

final class LogoutClickListener implements View.OnClickListener {
    final AccountActivity activity;

    LogoutClickListener(AccountActivity paramAnonymous) {
        this.activity = paramAnonymous;
    }

    public final void onClick(View paramView) {
        // LogoutConfirmListener receives this listener rather than the activity and reaches the
        // activity through its activity field.
        new AlertDialog.Builder(this.activity).setTitle("提示")
                                              .setMessage("确定退出当前账户么？")
                                              .setPositiveButton("确定", new LogoutConfirmListener(this))
                                              .setNegativeButton("取消", null)
                                              .create()
                                              .show();
    }
}
