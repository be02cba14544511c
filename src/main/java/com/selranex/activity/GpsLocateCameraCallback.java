/*
 * Handles a GPS lookup result the same way as GpsLocateCallback, but also recenters the map on the
 * selected dog point before saving it. Dialog 0 is shown on onTaskCompleted and dismissed after
 * the result is applied, unless the activity is finishing or has no map.
 */
package com.selranex.activity;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.selranex.cache.DatabaseManager;
import com.selranex.player.ServiceRegistry;
import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

final class GpsLocateCameraCallback implements TaskListener {

	final DogAddedActivity activity;

	GpsLocateCameraCallback(DogAddedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTaskCompleted() {
		activity.showDialog(0);
	}

	@Override
	public final void onTaskResult(ObservableTask sender, TaskResult e) {
		if (activity.isFinishing())
			return;
		if (activity.map == null) {
			return;
		}
		if (e.status == TaskResultStatus.OK) {
			try {
				// A result that is not a JSONObject throws ClassCastException here, and the
				// generic catch below prints it. A null result skips the update but still
				// dismisses the dialog.
				JSONObject jo = (JSONObject) e.data;
				if (jo != null) {
					if (jo.has("GPSLng")) {
						activity.selectedDog.longi = (float) jo
								.getDouble("GPSLng");
					}
					if (jo.has("GPSLat")) {
						activity.selectedDog.lati = (float) jo
								.getDouble("GPSLat");
					}
					activity.selectedDog.playNum = 0;
					activity.selectedDog.isUpload = 1;
					// The camera targets mapLatitude and mapLongitude, not the lati and longi just
					// set, at the zoom last stored by CameraZoomListener. It moves before
					// updateDog, so if the save throws, the map stays moved.
					CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
							new LatLng(activity.selectedDog.mapLatitude,
									activity.selectedDog.mapLongitude), activity.zoomLevel);
					activity.map.moveCamera(cu);
					DatabaseManager.getAddedDogDatabase().updateDog(
							activity.selectedDog);
					ServiceRegistry.initUserData();
					activity.setDogList(DatabaseManager.addedDogs);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		activity.dismissDialog(0);
	}
}
