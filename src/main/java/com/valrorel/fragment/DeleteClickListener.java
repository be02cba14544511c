/*
 * Deletes each selected downloaded audio except the one now playing, removing its local file and
 * its database row. It then leaves edit mode and refreshes the data, list, status bar and header
 * before clearing the selection.
 */
package com.valrorel.fragment;

import android.view.View;

import com.valrorel.db.AudioDao;
import com.valrorel.domain_v3.KaoLaAudio;
import com.selranex.storage.PlayerHolder;
import com.galradex.domain.BaseModel;

import java.io.File;

final class DeleteClickListener implements View.OnClickListener {
    final DownloadBoxFragment owner;
    
    DeleteClickListener(DownloadBoxFragment fragment) {
        owner = fragment;
    }
    
    @Override
    public final void onClick(View view) {
        // 获取当前播放的音频
        BaseModel playing = PlayerHolder.getPlayer().getCurrentAudio();
        AudioDao dao = AudioDao.getInstance();
        for (long id : owner.adapter.selectedAudioIds) {
            // 判断是否正在播放
            if (playing != null && playing.id == id) {
                owner.showToast("正在播放的不能删除");
                continue;
            }
            KaoLaAudio audio = (KaoLaAudio) dao.findById(id);
            // 删除本地文件
            new File(audio.getLocalPath()).delete();
            // 删除数据库记录
            dao.deleteById(id);
        }
        // 退出管理状态
        owner.editMode = false;
        // 更新本地音频信息
        DownloadBoxFragment.onStart2();
        // 刷新列表
        owner.adapter.notifyDataSetChanged();
        // 刷新状态栏
        owner.refreshDownloadViews();
        // 刷新标题栏按钮
        owner.refreshHeaderButtons();
        // 清空选中
        owner.adapter.clearSelection();
    }
}
