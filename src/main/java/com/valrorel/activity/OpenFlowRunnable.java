/*
 * Moves from SplashLoginActivity to FlowActivity when run, starting the new screen and then
 * finishing the splash screen so it leaves the back stack.
 */
package com.valrorel.activity;

import android.content.Intent;

import com.valrorel.FlowActivity;

final class OpenFlowRunnable implements Runnable {
    final SplashLoginActivity splashLoginActivity;

    OpenFlowRunnable(SplashLoginActivity activity) {
        this.splashLoginActivity = activity;
    }

    @Override
    public final void run() {
        this.splashLoginActivity.startActivity(new Intent(this.splashLoginActivity, FlowActivity.class));
        this.splashLoginActivity.finish();
    }
}
