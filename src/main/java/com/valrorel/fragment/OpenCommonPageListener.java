/*
 * Opens the download task list by starting CommonActivity with a new DownloadFragment, using the
 * owning fragment's activity as context.
 */
package com.valrorel.fragment;

import android.view.View;

import com.valrorel.activity.CommonActivity;

/**
 * 打开下载任务列表
 *
 */
final class OpenCommonPageListener implements View.OnClickListener {
    final DownloadBoxFragment owner;
    
    OpenCommonPageListener(DownloadBoxFragment fragment) {
        owner = fragment;
    }
    
    @Override
    public final void onClick(View view) {
        // 打开下载任务列表
        CommonActivity.start(owner.getActivity(), new DownloadFragment());
    }
}
