/*
 * Handler-side tick that cycles the satellite status text every two ticks and starts or cancels
 * the GPS timeout along with it.
 */
package com.valrorel.fragment;

import com.selranex.R;

final class StatusTextUpdater implements Runnable {
    final ProgressTimerTask task;

    StatusTextUpdater(ProgressTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Tick 1 shows info_2 and starts the timeout. Tick 2 shows info_3, cancels the timeout and
        // resets the count to 0, so the cycle repeats.
        task.fragment.elapsedSeconds = task.fragment.elapsedSeconds + 1;
        if (task.fragment.elapsedSeconds == 1) {
            task.fragment.satelliteStatus.setText(R.string.user_location_info_2);
            task.fragment.startGpsTimeout();
        } else if (task.fragment.elapsedSeconds == 2) {
            task.fragment.satelliteStatus.setText(R.string.user_location_info_3);
            task.fragment.cancelGpsTimeout();
            task.fragment.elapsedSeconds = 0;
        }
    }
}
