/*
 * Resets the hot list adapter's selectedIndex to -1 and redraws the list. It does nothing while
 * the adapter is null.
 */
package com.valrorel.fragment;

final class ResetSelectionTask implements Runnable {
    final HotFragment owner;
    
    ResetSelectionTask(HotFragment fragment) {
        owner = fragment;
    }
    
    @Override
    public final void run() {
        if (owner.hotListAdapter != null) {
            owner.hotListAdapter.selectedIndex = -1;
            // 刷新列表
            owner.hotListAdapter.notifyDataSetChanged();
        }
    }
}
