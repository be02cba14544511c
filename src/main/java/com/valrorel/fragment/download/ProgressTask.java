/*
 * Refreshes the download notification at most about once a second, picking the AudioPlayer update
 * by controller mode.
 */
package com.valrorel.fragment.download;

import com.selranex.DogApp;
import com.valrorel.util.AudioPlayer;

/**
 * 下載進度刷新
 * */
final class ProgressTask implements Runnable
{

    final DownloadController controller;

    ProgressTask(DownloadController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        long currentTime = System.currentTimeMillis();
        // lastUpdateTime starts at 0, so the first call passes. After a refresh at 5000 ms, a call
        // at 5800 is skipped and one at 6100 goes through.
        if (currentTime - controller.lastUpdateTime > 1000l)
        {
            switch (controller.mode)
            {
            case 0:
                AudioPlayer.updateProgress(DogApp.appContext, controller.hot, controller.notification);
                break;
            case 1:
                AudioPlayer.updateProgressBackground(DogApp.appContext, controller.hot, controller.notification);
                break;
            default:
                break;
            }
            controller.lastUpdateTime = currentTime;
        }
    }
}
