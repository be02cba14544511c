/*
 * Receives the end or failure of a speech started by playSpeech.
 */
package com.selranex;

import com.selranex.speech.SpeechListener;
import com.selranex.speech.SpeechPlayer;
import com.selranex.storage.PlayerHolder;

final class SpeechCallback implements SpeechListener {
    SpeechCallback() {
    }

    @Override
    public final void onSpeechFinished() {
        // Only when nothing is still speaking does it clear playState and pendingPlay, queue the
        // next item and report focus gain (1). An error instead reports transient loss (-2).
        if (!SpeechPlayer.getInstance(DogApp.appContext).isSpeaking()) {
            DogAudioPlayer.resetPlayState();
            DogAudioPlayer.clearPendingPlay();
            DogAudioPlayer.schedulePlayNext();
            PlayerHolder.getPlayer().onAudioFocusChange(1);
        }
    }

    @Override
    public final void onSpeechError() {
        PlayerHolder.getPlayer().onAudioFocusChange(-2);
    }
}
