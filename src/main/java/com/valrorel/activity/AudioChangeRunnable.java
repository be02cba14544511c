/*
 * Carries an audio from ScreenOnPlayerListener to ScreenOnActivity.onAudioChanged; it is queued
 * with runOnUiThread, so the change is handled on the UI thread.
 */
package com.valrorel.activity;

import com.valrorel.domain_v3.KaoLaAudio;

final class AudioChangeRunnable implements Runnable {
    final ScreenOnPlayerListener listener;
    private final KaoLaAudio audio;

    AudioChangeRunnable(ScreenOnPlayerListener playerListener, KaoLaAudio audio) {
        this.listener = playerListener;
        this.audio = audio;
    }

    @Override
    public final void run() {
        this.listener.screenOnActivity.onAudioChanged(this.audio);
    }
}
