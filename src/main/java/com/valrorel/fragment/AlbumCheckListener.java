/*
 * Handles a click on one album's checkbox in the download list: it selects or clears every audio
 * of that album through the adapter. It then sets the fragment's select-all box from
 * adapter.isAllSelected().
 */
package com.valrorel.fragment;

import android.view.View;
import android.widget.CheckBox;

import com.valrorel.domain_v3.Album;

final class AlbumCheckListener implements View.OnClickListener {
    private final Album album;
    final DownloadBoxFragment.DownloadAdapter adapter;

    AlbumCheckListener(DownloadBoxFragment.DownloadAdapter adapter, Album album) {
        this.adapter = adapter;
        this.album = album;
    }

    @Override
    public final void onClick(final View view) {
        // The cast requires the clicked view to be a CheckBox, and its checked state already
        // includes this click.
        if (((CheckBox) view).isChecked()) {
            // 选中所有音频
            adapter.setAlbumSelected(album, true);
        } else { // 取消全部选中
            adapter.setAlbumSelected(album, false);
        }
        // 判断是否要选中全选
        if (adapter.isAllSelected()) {
            adapter.fragment.selectAllBox.setChecked(true);
        } else { // 取消选中全选框
            adapter.fragment.selectAllBox.setChecked(false);
        }
    }
}
