/*
 * Toggle for red-light camera alerts. It saves the new state and marks the filter cache invalid
 * before ServiceRegistry.initTypeFilter runs again. It then logs an analytics event with type
 * redlight and the state as true or false.
 */
package com.selranex.activity;

import com.selranex.player.ServiceRegistry;
import com.selranex.ui.OnOffView;

import java.util.HashMap;

// 闯红灯地点提示,不提示开关
final class PreferRedlightSwitchListener implements OnOffView.OnToggleListener {
    PreferRedlightSwitchListener(PreferActivity preferactivity) {
        owner = preferactivity;
    }

    @Override
    public final void onToggle(boolean isOn) {
        owner.settings.setRedLightOn(isOn);
        owner.settings.setFilterCacheValid(false);
        ServiceRegistry.initTypeFilter();

        HashMap<String, String> values = new HashMap<String, String>();
        values.put("type", "redlight");
        values.put("state", (new StringBuilder(String.valueOf(isOn))).toString());
        com.galradex.analytics.UmengTracker.onEvent(owner, "31", values);
    }

    final PreferActivity owner;
}
