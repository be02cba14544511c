/*
 * Posted by LocationUpdateListener.onGpsSearching(false), it calls the fragment's stopMode once
 * the 200 ms delay has passed.
 */
package com.valrorel.fragment;

final class LocationRetryRunnable implements Runnable {
    final LocationUpdateListener listener;

    LocationRetryRunnable(LocationUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.stopMode();
    }
}
