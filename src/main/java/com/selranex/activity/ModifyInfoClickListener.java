/*
 * Opens ModifyActivity from AccountActivity and tags the intent with requestCode 201. It uses
 * startActivity, so no result comes back; the code travels only as an extra.
 */
package com.selranex.activity;

import android.content.Intent;
import android.view.View;

final class ModifyInfoClickListener implements View.OnClickListener {
    final AccountActivity activity;

    ModifyInfoClickListener(AccountActivity paramAnonymous) {
        this.activity = paramAnonymous;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, ModifyActivity.class);
        intent.putExtra("requestCode", 201);
        activity.startActivity(intent);
    }
}
