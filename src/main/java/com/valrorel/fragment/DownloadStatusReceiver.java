/*
 * Listens for downloader broadcasts. When the status extra is 100 or 102 and the fragment is not
 * in edit mode, it reloads local audio and refreshes the download list and status bar.
 */
package com.valrorel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galradex.AppPaths;

/**
 * 下载状态变化监听
 *
 */
final class DownloadStatusReceiver extends BroadcastReceiver {
    final DownloadBoxFragment owner;
    
    DownloadStatusReceiver(DownloadBoxFragment fragment) {
        owner = fragment;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Other actions are ignored. A missing Status extra reads as 0, which triggers nothing.
        if (intent.getAction().equals(AppPaths.downloaderPackage)) {
            int status = intent.getIntExtra("Status", 0);
            // 下载状态有变化，并且不是管理状态下
            if ((status == 102
                    || status == 100)
                    && !owner.editMode) {
                // 重新检查本地音频
                DownloadBoxFragment.onStart2();
                owner.adapter.notifyDataSetChanged();
                // 刷新状态栏
                owner.refreshDownloadViews();
            }
        }
    }
}
