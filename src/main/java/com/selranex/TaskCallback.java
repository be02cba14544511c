/*
 * Marks a user-added entry as done once its background task succeeds.
 */
package com.selranex;

import com.selranex.cache.AddedDogDatabase;
import com.selranex.cache.DatabaseManager;
import com.selranex.camera.CameraInfo;
import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

final class TaskCallback extends SimpleTaskListener {
    private final CameraInfo entry;
    final DogService service;

    TaskCallback(DogService service2, CameraInfo info) {
        this.service = service2;
        this.entry = info;
    }

    @Override
    public final void onResult(ObservableTask task, TaskResult result) {
        // Only an OK status sets state 1 and writes the entry to the added-dog database; any other
        // status leaves it as it was. The entry is the object passed at construction, so its
        // holder sees the change too.
        if (result.status == TaskResultStatus.OK) {
            this.entry.state = 1;
            DatabaseManager.getAddedDogDatabase().updateDog(this.entry);
        }
    }
}
