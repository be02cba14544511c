/*
 * Task listener for sending feedback. Result 0 shows a success toast, any other result shows a
 * failure toast, and the completion call does nothing.
 */
package com.valrorel.activity;

import android.widget.Toast;

import com.valrorel.request.TaskListener;

final class FeedBackSendCallback implements TaskListener {

    final FeedBackActivity activity;

    FeedBackSendCallback(FeedBackActivity feedBackActivity) {
        activity = feedBackActivity;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onEvent(int result, Object... args) {
        if (result == 0) {
            ((Integer) args[0]).intValue();
            Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "发送失败..", Toast.LENGTH_SHORT).show();
        }
    }
}
