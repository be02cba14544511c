package com.selranex;

import android.content.Intent;
import android.view.View;

/**
 * Shares the app's name as text.
 */
final class ShareClickListener implements View.OnClickListener {
    final HomeActivity activity;

    ShareClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(intent, activity.shareText.getText()));
    }
}
