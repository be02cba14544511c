/*
 * Shows the download progress of the route sync on progressBar3. The bar appears with a toast at
 * the start and is updated with each value. At the end it is hidden, and the route list is
 * reloaded from storage and redrawn.
 */
package com.selranex.activity;

import android.view.View;

import com.selranex.task.BatchDownloadTask;

final class SyncProgressCallback implements BatchDownloadTask.ProgressListener {
    final RouteActivity activity;

    SyncProgressCallback(RouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.progressBar3.setVisibility(View.VISIBLE);
        activity.showToast("正在同步");
    }

    @Override
    public void onProgress(Integer values) {
        activity.progressBar3.setProgress(values);
    }

    @Override
    public void onFinish() {
        activity.progressBar3.setVisibility(View.GONE);

        activity.loadRoutes();
        activity.adapter.notifyDataSetChanged();
    }
}
