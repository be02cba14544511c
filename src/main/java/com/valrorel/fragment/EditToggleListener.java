/*
 * Flips the download box between browsing and edit mode. The selection is cleared first so no
 * choices carry over, then the status bar, header buttons and list are refreshed to match.
 */
package com.valrorel.fragment;

import android.view.View;

final class EditToggleListener implements View.OnClickListener {
    final DownloadBoxFragment owner;
    
    EditToggleListener(DownloadBoxFragment fragment) {
        owner = fragment;
    }
    
    @Override
    public final void onClick(View view) {
        // 切换编辑模式
        owner.editMode = !owner.editMode;
        // 清空状态
        owner.adapter.clearSelection();
        // 刷新状态栏
        owner.refreshDownloadViews();
        // 刷新标题栏
        owner.refreshHeaderButtons();
        // 刷新列表
        owner.adapter.notifyDataSetChanged();
    }
}
