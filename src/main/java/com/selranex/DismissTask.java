package com.selranex;

/**
 * Closes the menu.
 */
final class DismissTask implements Runnable {
    final HomeActivity activity;

    DismissTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideOverlay();
    }
}
