/*
 * A Runnable that reloads the hot list by calling HotFragment.loadHotList.
 */
package com.valrorel.fragment;

final class RefreshTask implements Runnable {
    final HotFragment owner;
    
    RefreshTask(HotFragment fragment) {
        owner = fragment;
    }
    
    @Override
    public final void run() {
        // 执行刷新
        owner.loadHotList();
    }
}
