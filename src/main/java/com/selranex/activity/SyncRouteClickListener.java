/*
 * Starts a route sync. It shows the loading view, collects the names of all files in the route
 * directory and joins them into one parameter. It sends that parameter with
 * ApiUrls.syncRouteFiles, and SyncResultCallback handles the result.
 */
package com.selranex.activity;

import android.view.View;

import com.selranex.task.ApiUrls;
import com.selranex.task.NetTask;
import com.galradex.AppPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

final class SyncRouteClickListener implements View.OnClickListener {
    final RouteActivity activity;

    SyncRouteClickListener(RouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetTask requestTask;
        activity.loadingView.setVisibility(View.VISIBLE);
        File[] files = new File(AppPaths.routeDir).listFiles();
        ArrayList fileList = null;
        // If the directory is missing or empty, fileList stays null and the request is sent with a
        // null parameter.
        if (files != null && files.length > 0) {
            fileList = new ArrayList();
            for (File file : files) {
                // Only regular files are listed; subdirectories are skipped.
                if (file.isFile()) {
                    String fileName = file.getName();
                    if (fileName != null) {
                        fileList.add(fileName);
                    }
                }
            }
        }
        // file names joined with "|"
        String param = null;
        if (fileList != null) {
            StringBuilder _paramBuilder = new StringBuilder();
            Iterator iterator = fileList.iterator();
            while (iterator.hasNext()) {
                String fs = (String) iterator.next();
                _paramBuilder.append(fs).append("|");
            }
            // The trailing separator is cut off, e.g. a.route and b.route give "a.route|b.route".
            if (_paramBuilder.length() > 0) {
                param = _paramBuilder.substring(0, _paramBuilder.length() - 1);
            }
        }
        ApiUrls.getInstance();
        requestTask = ApiUrls.getInstance().syncRouteFiles(param);
        requestTask.setListener(new SyncResultCallback(this));
        requestTask.execute();
    }
}
