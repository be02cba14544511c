/*
 * Player listener for Act_Live that logs stop, completion and playing events under the activity's
 * tag and does nothing for next-buffer and interrupt events.
 */
package com.valrorel.live;

import android.util.Log;

final class PlayerLogListener implements BasePlayer.PlayerListener {
    final Act_Live activity;

    PlayerLogListener(Act_Live act_live) {
        activity = act_live;
    }

    @Override
    public final void onNextBuffer() {}

    @Override
    public final void onStopped() {
        Log.d(Act_Live.TAG, "KaolaLivePlayer onStopped.");
    }

    @Override
    public final void onCompleted() {
        Log.d(Act_Live.TAG, "KaolaLivePlayer onCompletion.");
    }

    @Override
    public final void onPlaying() {
        Log.d(Act_Live.TAG, "KaolaLivePlayer onPlaying.");
    }

    @Override
    public final void onInterrupt() {
    }
}
