/*
 * Task listener that passes the feedback list in args[0] to FeedBackActivity.showItems when the
 * result is 0. Other results and the completion call do nothing.
 */
package com.valrorel.activity;

import com.valrorel.request.TaskListener;

import java.util.List;

final class FeedBackListCallback implements TaskListener {

    final FeedBackActivity activity;

    FeedBackListCallback(FeedBackActivity feedBackActivity) {
        activity = feedBackActivity;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onEvent(int result, Object... args) {
        if (result == 0) {
            List list = (List) args[0];
            FeedBackActivity.showItems(activity, list);
        }
    }
}
