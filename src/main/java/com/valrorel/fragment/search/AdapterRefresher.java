/*
 * Runnable that clears the result adapter's selection by setting it to -1 and redraws the list; it
 * does nothing while the mode has no adapter.
 */
package com.valrorel.fragment.search;

/**
 * 刷新Adapter
 *
 */
final class AdapterRefresher implements Runnable {

    final SearchResultMode mode;

    AdapterRefresher(SearchResultMode mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode.adapter != null) {
            mode.adapter.selectedPosition = -1;
            mode.adapter.notifyDataSetChanged();
        }
    }
}
