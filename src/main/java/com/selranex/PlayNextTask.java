/*
 * Takes one step through the shared playlist; schedulePlayNext posts it after 2 seconds.
 */
package com.selranex;

import com.selranex.playlist.PlaylistItem;

import java.util.ArrayList;

final class PlayNextTask implements Runnable {
    PlayNextTask() {
    }

    @Override
    public final void run() {
        // Does nothing while the player is busy or a speech holds playState at 1.
        if (!DogAudioPlayer.player.isPlaying() && DogAudioPlayer.playState == -1) {
            // Past the end, the list is emptied and the index reset, so the next addToPlaylist
            // starts from zero.
            if (DogAudioPlayer.playlistIndex >= DogAudioPlayer.playlist.size()) {
                DogAudioPlayer.playlist.clear();
                DogAudioPlayer.playlistIndex = 0;
                return;
            }
            ArrayList arrayList = DogAudioPlayer.playlist;
            int i = DogAudioPlayer.playlistIndex;
            DogAudioPlayer.playlistIndex = i + 1;
            PlaylistItem item = (PlaylistItem) arrayList.get(i);
            // An unselected item is consumed and skipped by posting another step, so each skip
            // adds 2 seconds.
            if (item.selected) {
                DogAudioPlayer.playSpeech(DogApp.appContext, item.speechFile);
            } else {
                DogAudioPlayer.schedulePlayNext();
            }
        }
    }
}
