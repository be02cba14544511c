/*
 * Timer task that posts a StatusTextUpdater to the fragment's handler on each tick, so the status
 * update runs off the timer thread.
 */
package com.valrorel.fragment;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
    final DogFragment fragment;

    ProgressTimerTask(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.handler.post(new StatusTextUpdater(this));
    }
}
