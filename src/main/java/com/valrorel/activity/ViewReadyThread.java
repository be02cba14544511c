/*
 * Background thread that polls every 50 ms until the pager has a child for the current page, then
 * sends message 11 to the activity's handler.
 */
package com.valrorel.activity;

import android.os.Message;

final class ViewReadyThread extends Thread {
    final ScreenOnActivity screenOnActivity;

    ViewReadyThread(ScreenOnActivity activity) {
        this.screenOnActivity = activity;
    }

    @Override
    public final void run() {
        // Wait until the pager has laid out the current page
        do {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                // An interrupt is only logged; polling keeps going until the child appears.
                e.printStackTrace();
            }
        } while (ScreenOnActivity.circlePager.getChildAt(this.screenOnActivity.currentIndex % this.screenOnActivity.circleViews.size()) == null);

        Message message = Message.obtain();
        message.what = 11;
        // The message hands the remaining work to the handler, so it runs there instead of on this
        // thread.
        this.screenOnActivity.handler.sendMessage(message);
    }
}
