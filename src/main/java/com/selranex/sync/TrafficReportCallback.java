/*
 * Per-report listener attached by SyncManager.uploadTrafficReport. On success it sets the report's
 * isUploaded to 1 and saves it through the dog info database; a failure leaves the stored record
 * unchanged.
 */
package com.selranex.sync;

import com.selranex.cache.DatabaseManager;
import com.selranex.cache.ReportDogDatabase;
import com.selranex.data.GridDogRecord;
import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

final class TrafficReportCallback
extends SimpleTaskListener {
    final com.selranex.sync.SyncManager outer;
    private final GridDogRecord report;

    TrafficReportCallback(com.selranex.sync.SyncManager outer, GridDogRecord errorCameraInfo) {
        this.outer = outer;
        this.report = errorCameraInfo;
    }

    @Override
    public final void onResult(ObservableTask observableTask, TaskResult taskResult) {
        if (taskResult.status == TaskResultStatus.OK) {
            this.report.isUploaded = 1;
            DatabaseManager.getDogInfoDatabase().updateDog(this.report);
        }
    }
}
