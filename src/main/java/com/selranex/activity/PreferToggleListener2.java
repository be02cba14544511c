/*
 * Writes the toggle state to the auto-start-dog setting and nothing else: no engine reload and no
 * analytics.
 */
package com.selranex.activity;

import com.selranex.ui.OnOffView;

final class PreferToggleListener2 implements OnOffView.OnToggleListener {
    final PreferActivity activity;

    PreferToggleListener2(PreferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean isON) {
        activity.settings.setAutoStartDog(isON);
    }
}
