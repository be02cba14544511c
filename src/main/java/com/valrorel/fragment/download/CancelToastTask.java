/*
 * Runs on the main thread after a cancelled download. It removes the download notification,
 * choosing the id by the controller's mode, and always shows the cancel toast whatever showToast
 * says.
 */
package com.valrorel.fragment.download;

import android.widget.Toast;

import com.selranex.DogApp;

/**
 * 下載被取消
 * */
final class CancelToastTask implements Runnable
{

    final DownloadController controller;

    CancelToastTask(DownloadController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        int notificationId = controller.mode == 0 ? DogApp.routeNotificationId : DogApp.cameraNotificationId;
        DogApp.notificationManager.cancel(notificationId);
        Toast.makeText(DogApp.appContext, "下载已取消", Toast.LENGTH_SHORT).show();
    }
}
