package com.selranex.activity;

import android.app.AlertDialog;
import android.view.View;

import com.valrorel.AppPrefs;

/**
 * Preselected item: 0 only when speed-limit alerts are on and simple play is off. Every other
 * case, including alerts off, preselects 1.
 */
final class SpeedModeClickListener implements View.OnClickListener {
    final PreferActivity activity;

    SpeedModeClickListener(PreferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int selected = activity.settings.isSpeedRemindOn() ? !AppPrefs.getInstance().isSimplePlay() ? 0 : 1 : 1;
        new AlertDialog.Builder(activity)
                .setTitle("请选择限速提醒模式")
                .setSingleChoiceItems(new CharSequence[]{activity.wholePlayDescription, activity.simplePlayDescription}, selected, new SpeedModeDialogListener(this))
                .setNegativeButton("取消", null).show();
    }
}
