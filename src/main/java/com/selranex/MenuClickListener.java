package com.selranex;

import android.content.Intent;
import android.view.View;
import com.selranex.activity.AboutActivity;
import com.selranex.activity.HelpActivity;

/**
 * The menu's items: help and about open their pages, exit asks to leave, any other tap closes the menu.
 */
final class MenuClickListener implements View.OnClickListener {
    final HomeActivity activity;

    MenuClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        activity.hideOverlay();
        if (id == R.id.menu_help) {
            activity.startActivity(new Intent(activity, HelpActivity.class));
        } else if (id == R.id.menu_about) {
            activity.startActivity(new Intent(activity, AboutActivity.class));
        } else if (id == R.id.menu_exit) {
            activity.onBackPressed();
        }
    }
}
