/*
 * Opens BindAccountActivity from VisitorActivity with request code 102 and passes the same code as
 * the requestCode extra.
 */
package com.valrorel.activity;

import android.content.Intent;
import android.view.View;

final class OldAccountClickListener implements View.OnClickListener {
    final VisitorActivity visitorActivity;

    OldAccountClickListener(VisitorActivity activity) {
        this.visitorActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.visitorActivity, BindAccountActivity.class);
        int requestCode;
        requestCode = 102;
        intent.putExtra("requestCode", requestCode);
        // A RESULT_OK return for 102 makes VisitorActivity finish, the same as for 101.
        this.visitorActivity.startActivityForResult(intent, requestCode);
    }
}
