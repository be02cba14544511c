/*
 * Main-thread end step for a finished download. When showToast is off it defers to
 * AudioPlayer.showFinished; otherwise it cancels the progress notification and opens the system
 * package installer on the downloaded file.
 */
package com.valrorel.fragment.download;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.selranex.DogApp;
import com.valrorel.util.AudioPlayer;

import java.io.File;

/**
 * 下載完成後的處理
 * */
final class InstallTask implements Runnable
{

    final DownloadController controller;
    private final String path;

    InstallTask(DownloadController controller, String path)
    {
        this.controller = controller;
        this.path = path;
    }

    @Override
    public final void run()
    {
        if (!controller.showToast)
        {
            AudioPlayer.showFinished(DogApp.appContext, controller.hot, true);
        }
        else
        {
            int notificationId = controller.mode == 0 ? DogApp.routeNotificationId : DogApp.cameraNotificationId;
            DogApp.notificationManager.cancel(notificationId);
            installApk(path);
        }
    }

    private void installApk(String url)
    {
        // A null or empty path skips the install silently.
        if (!TextUtils.isEmpty(url))
        {
            Log.i("下载", "installApk url = " + url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // This flag is needed because the activity is started from the application context,
            // not from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A string already in file: URI form is parsed as it is, while a bare path such as
            // /sdcard/a.apk is wrapped into a file URI.
            if (url.startsWith("file:"))
            {
                intent.setDataAndType(Uri.parse(url.toString()), "application/vnd.android.package-archive");
            }
            else
            {
                intent.setDataAndType(Uri.fromFile(new File(url)), "application/vnd.android.package-archive");
            }
            DogApp.appContext.startActivity(intent);
        }
    }
}
