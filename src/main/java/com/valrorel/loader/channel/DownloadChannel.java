/*
 * A fixed channel that plays the downloaded audio list, rebuilding its playlist from that list
 * before each playCurrent and then handing off to the base playback. When a track starts it
 * publishes the next item to PlayManager.
 */
package com.valrorel.loader.channel;

import android.widget.Toast;

import com.selranex.DogApp;
import com.valrorel.db.ChannelPlayRecordDao;
import com.valrorel.domain.ChannelPlayRecord;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.DownloadBoxFragment;

import java.util.ArrayList;
import java.util.List;

public class DownloadChannel extends AudioChannel {
    public DownloadChannel() {
        setName("我的下载");
        setChannelId(100000);
        setChannelType(ChannelType.DOWNLOAD);
    }

    @Override
    public void onSelected() {

    }

    /**
     * An empty playlist is filled with all downloads. It resumes at the audio saved in the
     * channel's play record, or keeps the current index when no record matches. A filled playlist
     * is re-synced so a removed or reordered download can't leave index stale. With no downloads a
     * toast shows and nothing plays.
     */
    @Override
    public boolean playCurrent() {
        if (playlist.isEmpty()) {
            List<KaoLaAudio> allAudios = new ArrayList<KaoLaAudio>();
            allAudios = DownloadBoxFragment.getAllAudios();
            if (allAudios != null && !allAudios.isEmpty()) {
                ChannelPlayRecord record = (ChannelPlayRecord) ChannelPlayRecordDao.getInstance().findById(getChannelId());
                if (record != null) {
                    for (int i = 0; i < allAudios.size(); i++) {
                        KaoLaAudio audio = allAudios.get(i);
                        if (audio != null && audio.getId() == record.getAudioID()) {
                            index = i;
                            break;
                        }
                    }
                }
            } else {
                Toast.makeText(DogApp.appContext, "下载频道没有音频", Toast.LENGTH_SHORT).show();
                return false;
            }
            playlist.addAll(allAudios);
        } else {
            // With index past the end, no re-sync happens and the base call returns false.
            if (index < playlist.size()) {
                KaoLaAudio audio = playlist.get(index);
                List<KaoLaAudio> allAudios = DownloadBoxFragment.getAllAudios();
                if (allAudios != null && !allAudios.isEmpty()) {
                    // Example: playing c at index 2 of [a, b, c]; if downloads are now [b, c],
                    // index becomes 1. If c is gone, playback restarts at 0.
                    if (allAudios.contains(audio)) {
                        index = allAudios.indexOf(audio);
                        playlist.clear();
                        playlist.addAll(allAudios);
                    } else {
                        index = 0;
                        playlist.clear();
                        playlist.addAll(allAudios);
                    }
                } else {
                    Toast.makeText(DogApp.appContext, "下载频道没有音频", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return super.playCurrent();
    }

    @Override
    protected void onTrackStarted() {
        // Publishes the next item but, unlike discover, does not hand it to the player ahead.
        if (hasNext()) {
            KaoLaAudio nextAudio = playlist.get(index + 1);
            if (nextAudio != null) {
                PlayManager.getInstance().publishAudio(nextAudio);
            }
        }
    }
}
