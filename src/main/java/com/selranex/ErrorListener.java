/*
 * Recovers from a MediaPlayer error like a completion. It resets, deletes the current file and
 * queues the next item; returning true keeps onCompletion from firing too.
 */
package com.selranex;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {
    ErrorListener() {
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        mp.stop();
        mp.reset();
        DogAudioPlayer.deleteFile(DogAudioPlayer.currentPath);
        DogAudioPlayer.schedulePlayNext();
        return true;
    }
}
