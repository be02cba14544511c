/*
 * Runnable for bind type 3 that turns its numeric uid into text. It passes the uid and the
 * nickname to startBind when requestCode is 101, or to startLogin otherwise.
 */
package com.valrorel.activity;

final class UidBindRunnable implements Runnable {

    final BindAccountActivity activity;
    private final long uid;
    private final String nickname;

    UidBindRunnable(BindAccountActivity bindAccountActivity, long j, String str) {
        activity = bindAccountActivity;
        uid = j;
        nickname = str;
    }

    public final void run() {
        if (activity.requestCode == 101) {
            activity.startBind(3, String.valueOf(uid), nickname, null);
        } else {
            BindAccountActivity.startLogin(activity, 3, String.valueOf(uid), nickname, null);
        }
    }
}
