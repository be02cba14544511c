/*
 * Applies a GPS coordinate lookup to the dog point selected in DogAddedActivity. Dialog 0 is shown
 * on onTaskCompleted and dismissed at the end of onTaskResult. In between, the returned GPSLng and
 * GPSLat replace the point's coordinates, the point is saved and the dog list is refreshed.
 */
package com.selranex.activity;

import com.selranex.cache.DatabaseManager;
import com.selranex.player.ServiceRegistry;
import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

final class GpsLocateCallback implements TaskListener {

	final DogAddedActivity activity;

	GpsLocateCallback(DogAddedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTaskCompleted() {
		activity.showDialog(0);
	}

	@Override
	public final void onTaskResult(ObservableTask sender, TaskResult e) {
		// These early returns also skip dismissDialog(0).
		if (activity.isFinishing())
			return;
		if (activity.map == null) {
			return;
		}
		if (e.status == TaskResultStatus.OK) {
			if (e.data instanceof JSONObject) {
				try {
					JSONObject jo = (JSONObject) e.data;
					// Each coordinate is narrowed from double to float and is set only when its
					// key is present. playNum is reset to 0 and isUpload is set to 1 before the
					// row is saved. Data that is not a JSONObject is ignored.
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
					DatabaseManager.getAddedDogDatabase().updateDog(
							activity.selectedDog);
					ServiceRegistry.initUserData();
					activity.setDogList(DatabaseManager.addedDogs);
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		activity.dismissDialog(0);
	}
}
