/*
 * Runnable for bind type 5. It calls the activity's startBind when requestCode is 101 and
 * BindAccountActivity.startLogin for any other code, passing its two strings followed by null.
 */
package com.valrorel.activity;

final class NicknameBindRunnable implements Runnable {

    final BindAccountActivity activity;
    private final String openId;
    private final String token;

    NicknameBindRunnable(BindAccountActivity bindAccountActivity, String str, String str2) {
        activity = bindAccountActivity;
        openId = str;
        token = str2;
    }

    public final void run() {
        if (activity.requestCode == 101) {
            activity.startBind(5, openId, token, null);
        } else {
            BindAccountActivity.startLogin(activity, 5, openId, token, null);
        }
    }
}
