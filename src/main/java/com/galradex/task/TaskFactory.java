package com.galradex.task;

import com.selranex.task.ApiTask;
import com.selranex.task.ApiUrls;
import com.selranex.task.NetTask;

/**
 * Builds the start's configuration request (FlowActivity.startBackgroundTasks): the server's
 * switches and download addresses, read in FlowActivity.onTaskResult.
 */
public final class TaskFactory {

    private static String configUrl;

    /** Takes the address from the host the app points at now. */
    public static void init() {
        configUrl = ApiUrls.speedCameraBaseUrl + "getConfig.action";
    }

    public static NetTask createConfigTask() {
        return new ApiTask(configUrl);
    }
}
