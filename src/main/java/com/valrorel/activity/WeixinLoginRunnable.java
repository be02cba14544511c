/*
 * Starts a Weixin login with type 5, the value LoginTaskListener maps to the Weixin uid and
 * nickname; the uid string is passed as is and no password is sent.
 */
package com.valrorel.activity;

final class WeixinLoginRunnable implements Runnable {
    final SplashLoginActivity splashLoginActivity;
    private final String uid;
    private final String nickName;

    WeixinLoginRunnable(SplashLoginActivity activity, String uid, String nickName) {
        this.splashLoginActivity = activity;
        this.uid = uid;
        this.nickName = nickName;
    }

    @Override
    public final void run() {
        this.splashLoginActivity.startLogin(5, this.uid, null, this.nickName);
    }
}
