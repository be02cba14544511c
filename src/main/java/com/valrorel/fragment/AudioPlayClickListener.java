/*
 * Handles a tap on a downloaded-audio row. Outside edit mode it stops any current playback and
 * finds the tapped audio's position in the full downloaded list. It then starts the download
 * channel from that position. In edit mode the tap only flips the row's check box.
 */
package com.valrorel.fragment;

import android.view.View;

import com.selranex.account.DeviceUtils;
import com.valrorel.channel.PlaybackManager;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;
import com.selranex.storage.PlayerHolder;
import com.galradex.analytics.UmengTracker;

import java.util.List;

final class AudioPlayClickListener implements View.OnClickListener {
    final DownloadBoxFragment.DownloadAdapter owner;
    private final KaoLaAudio audio;
    private final DownloadBoxFragment.AudioHolder holder;

    AudioPlayClickListener(DownloadBoxFragment.DownloadAdapter downloadAdapter, DownloadBoxFragment.AudioHolder audioHolder, KaoLaAudio kaoLaAudio) {
        this.owner = downloadAdapter;
        this.holder = audioHolder;
        this.audio = kaoLaAudio;
    }

    @Override
    public final void onClick(View view) {
        if (!this.owner.fragment.editMode) {
            if (PlayerHolder.getPlayer().isPlaying()) {
                PlayerHolder.getPlayer().stop();
            }
            // The entry is matched by id, not by reference, and null entries are skipped. If
            // nothing matches, the index falls back to 0: with three audios and no match, playback
            // starts at the first one.
            List<KaoLaAudio> audios = DownloadBoxFragment.getAllAudios();
            int index = 0;
            while (true) {
                if (index < audios.size()) {
                    KaoLaAudio item = (KaoLaAudio) audios.get(index);
                    if ((item == null) || (item.id != this.audio.id)) {
                        index += 1;
                        continue;
                    }
                    break;
                }
                index = 0;
                break;
            }
            PlaybackManager.getInstance().playChannel(ChannelItem.ChannelType.DOWNLOAD, audios, index, OrderType.DOWNLOAD);
            UmengTracker.trackUi("点击播放音频", "下载管理_" + DeviceUtils.getNetworkTypeName());
            return;
        }
        // Edit mode: the row click mirrors a tap on the check box itself.
        if (this.holder.checkBox.isChecked()) {
            this.holder.checkBox.setChecked(false);
            return;
        }
        this.holder.checkBox.setChecked(true);
    }
}
