/*
 * Starts a Sina login with type 3, the value LoginTaskListener maps to the Sina fields; the
 * numeric uid becomes a string, e.g. 12345L becomes "12345", and no password is sent.
 */
package com.valrorel.activity;

final class SinaLoginRunnable implements Runnable {
    final SplashLoginActivity splashLoginActivity;
    private final long uid;
    private final String nickName;

    SinaLoginRunnable(SplashLoginActivity activity, long uid, String nickName) {
        this.splashLoginActivity = activity;
        this.uid = uid;
        this.nickName = nickName;
    }

    @Override
    public final void run() {
        this.splashLoginActivity.startLogin(3, String.valueOf(this.uid), null, this.nickName);
    }
}
