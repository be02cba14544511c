/*
 * Pauses alert audio during phone calls. Ringing or off-hook suspends and stops all playback, and
 * going idle lifts the suspension so later alerts can play again.
 */
package com.selranex;

import android.telephony.PhoneStateListener;
import android.util.Log;

final class CallStateListener extends PhoneStateListener {
    final DogService service;

    CallStateListener(DogService service2) {
        this.service = service2;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        String sCallState = "N/A";
        // The cases are the TelephonyManager call states (0 idle, 1 ringing, 2 off hook); any
        // other value only logs N/A. Idle does not resume a stopped item, it only clears the
        // suspended flag.
        switch (state) {
            case 0:
                DogAudioPlayer.enablePlayback();
                sCallState = "Idle";
                break;
            case 1:
                DogAudioPlayer.stopPlayback(DogApp.appContext);
                sCallState = "Ringing";
                break;
            case 2:
                DogAudioPlayer.stopPlayback(DogApp.appContext);
                sCallState = "Off Hook";
                break;
        }
        Log.i("phonelistener", sCallState);
    }
}
