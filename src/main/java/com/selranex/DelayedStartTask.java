package com.selranex;

import android.view.View;

/**
 * On the first start, shows the guide banners a while after the screen opens.
 */
final class DelayedStartTask implements Runnable {
    final HomeActivity activity;

    DelayedStartTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.marqueeView.setVisibility(View.VISIBLE);
        activity.marqueeView.start();
    }
}
