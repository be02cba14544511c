/*
 * Cache callback that fills FeedBackActivity from a cached message list. A non-empty list replaces
 * the activity's messages, goes to the adapter, scrolls the list down and switches the screen to
 * its result state.
 */
package com.valrorel.activity;

import com.valrorel.fragment.cache.CacheCallback;

import java.util.List;

final class FeedBackLoadCallback implements CacheCallback {

    final FeedBackActivity activity;

    FeedBackLoadCallback(FeedBackActivity feedBackActivity) {
        activity = feedBackActivity;
    }

    @Override
    public final void onLoaded(Object... args) {
        // The list is the sixth argument; a null or empty list leaves the screen untouched.
        List list = (List) args[5];
        if (list != null && list.size() > 0) {
            activity.messages.clear();
            FeedBackActivity.populateItems(activity, list);
            if (activity.messages != null && activity.messages.size() > 0) {
                activity.adapter.setItems(activity.messages);
                activity.adapter.notifyDataSetChanged();
                activity.listView.setSelection(activity.listView.getBottom());
            }
            FeedBackActivity.showState(activity, FeedBackActivity.ResultType.RESULT);
        }
    }
}
