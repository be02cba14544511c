/*
 * Main-thread end step for a failed download. It always cancels the notification chosen by mode,
 * but shows the retry toast only when the controller was built with showToast set.
 */
package com.valrorel.fragment.download;

import android.widget.Toast;

import com.selranex.DogApp;

/**
 * 下載失敗
 * */
final class FailureToastTask implements Runnable
{

    final DownloadController controller;

    FailureToastTask(DownloadController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        int notificationId = controller.mode == 0 ? DogApp.routeNotificationId : DogApp.cameraNotificationId;
        DogApp.notificationManager.cancel(notificationId);
        if (controller.showToast)
        {
            Toast.makeText(DogApp.appContext, "任务下载失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }
}
