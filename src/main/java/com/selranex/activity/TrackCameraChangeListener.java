/*
 * Copies the camera's zoom level into the activity's zoom field each time a map move finishes.
 * Moves still in progress are ignored.
 */
package com.selranex.activity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

final class TrackCameraChangeListener implements AMap.OnCameraChangeListener {

	final TrackActivity activity;
	
	TrackCameraChangeListener(TrackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCameraChange(CameraPosition arg0) {
	}
	
	@Override
	public final void onCameraChangeFinish(CameraPosition camera) {
		if (activity.zoom != camera.zoom) {
			activity.zoom = camera.zoom;
		}
	}
}
