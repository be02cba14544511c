package com.galradex.activity2;

import com.android.volley.Request;
import com.selranex.task.ApiTask;
import com.selranex.task.ApiUrls;
import com.selranex.task.ObservableTask;
import com.selranex.task.TaskObserver;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.AppPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the daily activity records that AppPrefs.addActivityUserInfo collects ("activityUserInfo",
 * a JSON array of activeTime and network), and clears them once the server has taken them.
 */
public final class ActivityHelper implements TaskObserver {

    private static ActivityHelper instance;

    private ApiTask task;
    private String sending;

    public static synchronized ActivityHelper getInstance() {
        if (instance == null) {
            instance = new ActivityHelper();
        }
        return instance;
    }

    public void sendDailyStats() {
        String records = AppPrefs.getInstance().getString("activityUserInfo");
        if (records == null || ApiTask.isRunning(task)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("activeInfo", records);
        sending = records;
        task = new ApiTask(ApiUrls.speedCameraBaseUrl + "uploadActiveInfo.action", params, Request.Method.POST);
        task.setListener(this);
        task.execute();
    }

    @Override
    public void onTaskResult(ObservableTask task, TaskResult result) {
        // Records added while the request ran stay for the next day.
        if (result.status == TaskResultStatus.OK && sending.equals(AppPrefs.getInstance().getString("activityUserInfo"))) {
            AppPrefs.getInstance().putString("activityUserInfo", null);
        }
    }

    @Override
    public void onTaskCompleted() {
    }
}
