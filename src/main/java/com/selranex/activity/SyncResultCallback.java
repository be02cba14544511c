/*
 * Handles the reply to the route sync request. It hides the loading view and turns the "RouteUrl"
 * JSON array into DownloadItem objects. It then sorts them and asks the activity to confirm the
 * sync.
 */
package com.selranex.activity;

import android.view.View;

import com.selranex.model.DownloadItem;
import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SyncResultCallback implements TaskListener {
    final SyncRouteClickListener parent;

    SyncResultCallback(final SyncRouteClickListener sync) {
        this.parent = sync;
    }

    @Override
    public void onTaskStart() {
        parent.activity.showToast("正在获取同步文件……");
    }

    @Override
    public void onTaskFinished(final ObservableTask task, final TaskResult result) {
        // The loading view is hidden for every result, including failures.
        parent.activity.loadingView.setVisibility(View.GONE);
        // Results that are not OK or not a JSONObject produce no message.
        if (result.status == TaskResultStatus.OK && result.data instanceof JSONObject) {
            try {
                JSONObject json = (JSONObject) result.data;
                if (json != null) {
                    if (json.has("RouteUrl")) {
                        JSONArray array = json.getJSONArray("RouteUrl");
                        ArrayList local = new ArrayList();
                        for (int i = 0; i < array.length(); i++) {
                            DownloadItem item = new DownloadItem();
                            item.parse(array.getJSONObject(i));
                            local.add(item);
                        }

                        // Sorting uses the natural ordering of DownloadItem.
                        Collections.sort(local);
                        parent.activity.showSyncConfirmDialog(local);
                    } else {
                        // A reply without the RouteUrl key means there is nothing to sync.
                        parent.activity.showToast("无可同步文件!");
                    }
                }
            } catch (JSONException e) {
                // A parse error is only printed; no dialog or toast is shown.
                e.printStackTrace();
            }
        }
    }
}
