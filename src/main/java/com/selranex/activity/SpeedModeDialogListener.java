/*
 * Applies the speed-limit alert mode chosen in the dialog built by SpeedModeClickListener. Its
 * items 0, 1 and 2 mean whole play, simple play and off.
 */
package com.selranex.activity;

import android.content.DialogInterface;

import com.selranex.engine.EngineCache;
import com.valrorel.AppPrefs;
import com.galradex.analytics.UmengTracker;

import java.util.HashMap;

final class SpeedModeDialogListener implements DialogInterface.OnClickListener {
    final SpeedModeClickListener parent;
    SpeedModeDialogListener(SpeedModeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HashMap<String, String> map = new HashMap();
        switch (which) {
            case 0:
                parent.activity.settings.setSpeedRemindOn(true);
                // The simple-play flag is written both to the stored preferences and to the
                // running engine.
                AppPrefs.getInstance().setSimplePlay(false);
                EngineCache.getEngine().setSimplePlay(false);
                map.put("type", "speedlimit");
                map.put("state", "whole");
                break;
            case 1:
                parent.activity.settings.setSpeedRemindOn(true);
                AppPrefs.getInstance().setSimplePlay(true);
                EngineCache.getEngine().setSimplePlay(true);
                map.put("type", "speedlimit");
                map.put("state", "simple");
                break;
            // Off leaves the simple-play flag as it was.
            case 2:
                parent.activity.settings.setSpeedRemindOn(false);
                map.put("type", "speedlimit");
                map.put("state", "off");
                break;
        }
        // The reload and the analytics call run for any index, with an empty map if none of the
        // cases matched.
        EngineCache.reloadConfig();
        UmengTracker.onEvent(parent.activity, "31", map);
        parent.activity.updatePlayModelText();
        // A single-choice dialog does not close on selection by itself, so it is dismissed here.
        dialog.dismiss();
    }
}
