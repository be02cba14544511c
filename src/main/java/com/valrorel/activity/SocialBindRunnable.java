/*
 * Runnable for bind type 2. It calls the activity's startBind when requestCode is 101 and
 * BindAccountActivity.startLogin otherwise, passing its uid and token followed by null.
 */
package com.valrorel.activity;

final class SocialBindRunnable implements Runnable {

    final BindAccountActivity activity;
    private final String uid;
    private final String token;

    SocialBindRunnable(BindAccountActivity bindAccountActivity, String str, String str2) {
        activity = bindAccountActivity;
        uid = str;
        token = str2;
    }

    public final void run() {
        if (activity.requestCode == 101) {
            activity.startBind(2, uid, token, null);
        } else {
            BindAccountActivity.startLogin(activity, 2, uid, token, null);
        }
    }
}
