/*
 * Timer task that posts GpsFailureRunnable to the fragment's handler, so the failure dialog is
 * built on that handler's thread rather than the timer thread.
 */
package com.valrorel.fragment;

import java.util.TimerTask;

final class GpsFailTimerTask extends TimerTask {
    final DogFragment fragment;

    GpsFailTimerTask(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.handler.post(new GpsFailureRunnable(this));
    }
}
