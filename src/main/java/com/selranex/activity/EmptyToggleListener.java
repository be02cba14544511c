/*
 * Accepts on/off toggles from a route list adapter and does nothing with them, so toggling changes
 * no state.
 */
package com.selranex.activity;

import com.selranex.ui.OnOffView;

final class EmptyToggleListener implements OnOffView.OnToggleListener {
    final RouteActivity.TrackAdapter parent;

    EmptyToggleListener(RouteActivity.TrackAdapter parent) {
        this.parent = parent;
    }

    @Override
    public void onToggle(boolean isON) {
    }
}
