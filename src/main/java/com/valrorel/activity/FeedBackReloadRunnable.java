/*
 * Runnable that makes its ReloadTask's activity load the feedback again.
 */
package com.valrorel.activity;

final class FeedBackReloadRunnable implements Runnable {

    final FeedBackActivity.ReloadTask parent;

    FeedBackReloadRunnable(FeedBackActivity.ReloadTask reloadTask) {
        parent = reloadTask;
    }

    public final void run() {
        parent.activity.loadFeedback();
    }
}
