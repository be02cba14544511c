/*
 * Handles taps on the map. Outside edit mode, a visible edit bar triggers showEditBar. Whether or
 * not it is editing, the current selection is always cleared.
 */
package com.selranex.activity;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

final class MapClickListener implements AMap.OnMapClickListener {

    final DogAddedActivity activity;

    MapClickListener(DogAddedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMapClick(LatLng point) {
        if(activity.editing == false){
            if (activity.editBar.getVisibility() == View.VISIBLE) {
                activity.showEditBar();
            }
        }
        activity.clearSelection();
    }
}
