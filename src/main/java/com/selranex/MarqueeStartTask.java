package com.selranex;

import android.view.View;

/**
 * Shows the banner strip and starts it flipping.
 */
final class MarqueeStartTask implements Runnable {
    final HomeActivity activity;

    MarqueeStartTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.marqueeView.setVisibility(View.VISIBLE);
        activity.marqueeView.start();
    }
}
