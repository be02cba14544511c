/*
 * Selects every route in the list. The selection is cleared first, then each index from 0 to
 * size-1 is added, e.g. three routes give 0, 1, 2; a null list leaves the selection empty.
 */
package com.selranex.activity;

import android.view.View;

final class SelectAllClickListener implements View.OnClickListener {
    final RouteActivity activity;

    SelectAllClickListener(RouteActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View v) {
        activity.selectedPositions.clear();
        if (activity.routeItems != null) {
            for (int i = 0; i < activity.routeItems.size(); i++) {
                activity.selectedPositions.add(i);
            }
        }
        activity.adapter.notifyDataSetChanged();
    }
}
