/*
 * Handles the select-all checkbox. When checked, it selects every album in
 * DownloadBoxFragment.albumMap; when unchecked, it clears the whole selection.
 */
package com.valrorel.fragment;

import android.view.View;
import android.widget.CheckBox;

import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.KaoLaAudio;

import java.util.List;
import java.util.Map;

/**
 * 选中所有音频
 *
 */
final class SelectAllListener implements View.OnClickListener {
    final DownloadBoxFragment owner;
    
    SelectAllListener(DownloadBoxFragment fragment) {
        owner = fragment;
    }
    
    @Override
    public final void onClick(View view) {
        if (((CheckBox) view).isChecked()) {
            // 选择所有的专辑
            DownloadBoxFragment.DownloadAdapter adapter = owner.adapter;
            // Only the album keys are read, and each one is passed to setAlbumSelected, the same
            // call a single album checkbox uses.
            for (Map.Entry<Album, List<KaoLaAudio>> entry : DownloadBoxFragment.albumMap.entrySet()) {
                adapter.setAlbumSelected(entry.getKey(), true);
            }
        } else {
            owner.adapter.clearSelection();
        }
    }
}
