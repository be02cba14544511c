/*
 * Handles a camera sync task for DogAddedActivity. When notified it shows a progress bar and a
 * syncing toast. On an OK result it replaces the locally added dog points with the server's
 * "AddCameras" list, reloads them and redraws them on the map.
 */
package com.selranex.activity;

import android.view.View;

import com.selranex.cache.DatabaseManager;
import com.selranex.player.ServiceRegistry;
import com.selranex.data.DogPoint;
import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CameraSyncCallback implements TaskListener {
	
	final DogAddedActivity activity;

	CameraSyncCallback(DogAddedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTaskCompleted() {
		if (!activity.isFinishing()) {
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.showToast("正在同步…");
		}
	}
	
	@Override
	public final void onTaskResult(ObservableTask sender, TaskResult e) {
		// Nothing is touched once the activity is finishing or has no map, and these returns leave
		// the progress bar as it is.
		if (activity.isFinishing())
			return;
		if (activity.map == null) {
			return;
		}
		if (e.status == TaskResultStatus.OK) {
			JSONObject jo = (JSONObject) e.data;
			try {
				if (jo.has("AddCameras")) {
					JSONArray jar = jo.getJSONArray("AddCameras");
					// The local table is cleared only when the server sends at least one entry, so
					// an empty array keeps the existing rows. Entries that fail parseFromJson are
					// skipped, and the rest are marked as uploaded.
					if (jar.length() > 0) {
						DatabaseManager.getAddedDogDatabase().clearAll();
					}
					for (int i = 0; i < jar.length(); ++i) {
						DogPoint dog = new DogPoint();
						if (dog.parseFromJson((JSONObject) jar.get(i))) {
							dog.isUpload = 1;
							dog.isUploaded = 1;
							DatabaseManager.getAddedDogDatabase().insertDog(dog);
						}
					}
					DatabaseManager.loadAddedDogs();
					ServiceRegistry.initUserData();
					activity.showDogs(DatabaseManager.addedDogs);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// Reached on success, on a non-OK status and after a caught JSONException, so the bar is
		// hidden in each of those cases.
		activity.progressBar.setVisibility(View.GONE);
	}
}
