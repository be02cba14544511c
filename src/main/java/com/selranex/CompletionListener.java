/*
 * On playback completion, resets the shared MediaPlayer, deletes the file just played, reports
 * focus gain (1) and queues the next playlist item.
 */
package com.selranex;

import android.media.MediaPlayer;

import com.selranex.storage.PlayerHolder;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    CompletionListener() {
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        mp.stop();
        mp.reset();
        DogAudioPlayer.deleteFile(DogAudioPlayer.currentPath);
        PlayerHolder.getPlayer().onAudioFocusChange(1);
        DogAudioPlayer.schedulePlayNext();
    }
}
