/*
 * Stores the map's zoom in DogAddedActivity each time a camera move finishes, and GPS recentering
 * later reuses that zoom. Moves that are still in progress are ignored.
 */
package com.selranex.activity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

final class CameraZoomListener implements AMap.OnCameraChangeListener {

    final DogAddedActivity activity;

    CameraZoomListener(DogAddedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public final void onCameraChangeFinish(CameraPosition cameraPosition) {
        activity.zoomLevel = cameraPosition.zoom;
    }
}
