/*
 * Timer task whose every run posts a RetryCountdownRunnable to the fragment's handler, so each
 * countdown tick touches the dialog on that thread.
 */
package com.valrorel.fragment;

import java.util.TimerTask;

final class RetryCountdownTask extends TimerTask {
    final DogFragment fragment;

    RetryCountdownTask(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.handler.post(new RetryCountdownRunnable(this));
    }
}
