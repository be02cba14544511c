/*
 * Runnable posted by TopListFragment.onPrepared that resets the adapter's selected position to -1
 * and redraws the list, doing nothing when the fragment has no adapter yet.
 */
package com.valrorel.fragment.category;

final class TopListRefreshTask implements Runnable {
    final TopListFragment fragment;
    TopListRefreshTask(TopListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        if (fragment.adapter != null) {
            fragment.adapter.selectedPosition = -1;
            fragment.adapter.notifyDataSetChanged();
        }
    }

}
