package com.selranex.activity;

import android.app.AlertDialog;
import android.view.View;

import com.valrorel.AppPrefs;

/**
 * Preselected item: 0 when speed-limit alerts are on and simple play is off, 1 when they are on
 * with simple play, and 2 when alerts are off.
 */
final class SpeedModeClickListener implements View.OnClickListener {
    final PreferActivity activity;

    SpeedModeClickListener(PreferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int selected = activity.settings.isSpeedRemindOn() ? !AppPrefs.getInstance().isSimplePlay() ? 0 : 1 : 2;
        new AlertDialog.Builder(activity)
                .setTitle("请选择限速提醒模式")
                .setSingleChoiceItems(new CharSequence[]{activity.wholePlayDescription, activity.simplePlayDescription, "关闭"}, selected, new SpeedModeDialogListener(this))
                .setNegativeButton("取消", null).show();
    }
}
