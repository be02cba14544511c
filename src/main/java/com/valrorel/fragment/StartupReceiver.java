/*
 * Broadcast receiver that starts simulation, guarded by the static DogFragment.simulating flag.
 */
package com.valrorel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selranex.DogAudioPlayer;
import com.selranex.account.AppConfig;
import com.galradex.AppPaths;

final class StartupReceiver extends BroadcastReceiver {
    final DogFragment fragment;

    StartupReceiver(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The flag is set before the start speech plays and startSimulation runs, so repeat
        // broadcasts during a simulation are ignored. The simulation tip is also marked as shown.
        if (!DogFragment.simulating) {
            AppConfig.getInstance().setSimulationTipShown(true);
            DogFragment.simulating = true;
            DogAudioPlayer.playAsset(fragment.getActivity(), AppPaths.startSpeechFile);
            fragment.startSimulation();
        }
    }
}
