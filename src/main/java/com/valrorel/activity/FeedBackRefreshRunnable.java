/*
 * Runnable that shows a freshly received feedback list. Unless the activity's skipCache is set, it
 * first saves the list to the cache under a fixed key. It then rebuilds the activity's messages
 * from the list, refreshes the adapter, scrolls to the bottom and switches to the result state.
 */
package com.valrorel.activity;

import com.valrorel.fragment.cache.CacheManager;

import java.util.List;

final class FeedBackRefreshRunnable implements Runnable {

    final FeedBackActivity activity;
    private final List items;

    FeedBackRefreshRunnable(FeedBackActivity feedBackActivity, List list) {
        activity = feedBackActivity;
        items = list;
    }

    public final void run() {
        if (!this.activity.skipCache) {
            CacheManager.getInstance();
            CacheManager.save(52703766L, this.items);
        }
        this.activity.messages.clear();
        FeedBackActivity.populateItems(this.activity, this.items);
        this.activity.adapter.setItems(this.activity.messages);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.listView.setSelection(this.activity.listView.getBottom());
        FeedBackActivity.showState(this.activity, FeedBackActivity.ResultType.RESULT);
    }
}
