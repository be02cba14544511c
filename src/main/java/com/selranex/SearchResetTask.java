package com.selranex;

import com.selranex.location.GpsLocator;

/**
 * Starts the GPS search again.
 */
final class SearchResetTask implements Runnable {
    final HomeActivity activity;

    SearchResetTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GpsLocator.getInstance(DogApp.appContext).start();
    }
}
