/*
 * Playback listener for ScreenOnActivity that reacts only to onAudioReady; the other callbacks are
 * empty. The ready audio is wrapped in AudioChangeRunnable and given to runOnUiThread, so
 * onAudioChanged runs on the UI thread whatever thread delivered the callback.
 */
package com.valrorel.activity;

import com.valrorel.channel.PlaybackManager;
import com.valrorel.channel.PlaylistChannelItem;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;

import java.util.List;

final class ScreenOnPlayerListener implements PlaybackManager.PlaybackListener {
    final ScreenOnActivity screenOnActivity;

    ScreenOnPlayerListener(ScreenOnActivity activity) {
        this.screenOnActivity = activity;
    }

    @Override
    public final void onChannelProgress(ChannelItem item, long progress) {
    }

    @Override
    public final void onChannelItemChanged(PlaylistChannelItem item, int index) {
    }

    @Override
    public final void onAudioReady(KaoLaAudio audio) {
        this.screenOnActivity.runOnUiThread(new AudioChangeRunnable(this, audio));
    }

    @Override
    public final void onChannelsLoaded(List<PlaylistChannelItem> items) {
    }

    @Override
    public final void onPlayerEvent(int event, Object value) {
    }
}
