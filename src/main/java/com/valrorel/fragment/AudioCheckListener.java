/*
 * Keeps a download adapter's selection state in step with one audio row's check box. Each toggle
 * updates the adapter's set of selected audio ids and its running count. It then re-derives the
 * select-all box and whether this audio's album belongs in the selected-album set, and finally
 * asks the adapter and its fragment to redraw.
 */
package com.valrorel.fragment;

import android.widget.CompoundButton;

import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.KaoLaAudio;

final class AudioCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DownloadBoxFragment.DownloadAdapter owner;
    private final KaoLaAudio audio;
    private final Album album;

    AudioCheckListener(DownloadBoxFragment.DownloadAdapter downloadAdapter, KaoLaAudio kaoLaAudio, Album album) {
        this.owner = downloadAdapter;
        this.audio = kaoLaAudio;
        this.album = album;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // The contains check keeps selectedCount equal to the number of ids in the set, even
            // if the box reports the same state twice.
            if (!this.owner.selectedAudioIds.contains(this.audio.id)) {
                this.owner.selectedAudioIds.add(this.audio.id);
                this.owner.selectedCount += 1;
            }
        } else if (this.owner.selectedAudioIds.contains(this.audio.id)) {
            this.owner.selectedAudioIds.remove(this.audio.id);
            this.owner.selectedCount -= 1;
        }
        // Runs after the id set changes, so the select-all box and the album entry reflect the
        // updated selection.
        if (this.owner.isAllSelected()) {
            this.owner.fragment.selectAllBox.setChecked(true);
        } else {
            this.owner.fragment.selectAllBox.setChecked(false);
        }
        if (this.owner.isAlbumSelected(this.audio)) {
            this.owner.selectedAlbumIds.add(this.album.id);
        } else {
            this.owner.selectedAlbumIds.remove(this.album.id);
        }
        this.owner.notifyDataSetChanged();
        this.owner.fragment.refreshDeleteButton();
    }
}
