/*
 * Writes the toggle state to the keep-light-on setting and nothing else: no engine reload and no
 * analytics.
 */
package com.selranex.activity;

import com.selranex.ui.OnOffView;

final class PreferToggleListener implements OnOffView.OnToggleListener {
    final PreferActivity activity;

    PreferToggleListener(PreferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean isON) {
        activity.settings.setKeepLightOn(isON);
    }
}
