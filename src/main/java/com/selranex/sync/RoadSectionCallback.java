/*
 * Per-item listener that uploadIdentifiedDog attaches to each userAddCamera request; it holds the
 * DogPoint being reported.
 */
package com.selranex.sync;

import com.selranex.cache.AddedDogDatabase;
import com.selranex.cache.DatabaseManager;
import com.selranex.data.DogPoint;
import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

final class RoadSectionCallback
extends SimpleTaskListener {
    final com.selranex.sync.SyncManager outer;
    private final DogPoint dog;

    RoadSectionCallback(com.selranex.sync.SyncManager outer, DogPoint cameraInfo) {
        this.outer = outer;
        this.dog = cameraInfo;
    }

    @Override
    public final void onResult(ObservableTask observableTask, TaskResult taskResult) {
        if (taskResult.status == TaskResultStatus.OK) {
            // On success the flag is set and the same object is written back through updateDog; on
            // failure nothing is stored, so the database copy keeps its old flag.
            this.dog.isUploaded = 1;
            DatabaseManager.getAddedDogDatabase().updateDog(this.dog);
        }
    }
}
