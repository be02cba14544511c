/*
 * Applies the illegal-parking reminder switch the same way as the drive-safe toggle. It saves the
 * setting, invalidates the filter cache and reloads the engine config, then logs event "31" with
 * type illegal and the state as "true" or "false".
 */
package com.selranex.activity;

import com.selranex.engine.EngineCache;
import com.selranex.ui.OnOffView;
import com.galradex.analytics.UmengTracker;

import java.util.HashMap;

final class IllegalParkingToggleListener implements OnOffView.OnToggleListener {
    final PreferActivity activity;

    IllegalParkingToggleListener(PreferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean on) {
        activity.settings.setIllegalRemindOn(on);
        activity.settings.setFilterCacheValid(false);
        EngineCache.reloadConfig();
        HashMap<String, String> map = new HashMap();
        map.put("type", "illegal");
        map.put("state", on + "");
        UmengTracker.onEvent(activity, "31", map);
    }
}
