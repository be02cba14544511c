/*
 * Runnable that calls onStart2 on a LibraryCategoryFragment, so the refresh check can be posted
 * with a delay after a network change.
 */
package com.valrorel.fragment.category;

final class CategoryRefreshTask implements Runnable {
    final LibraryCategoryFragment fragment;
    CategoryRefreshTask(LibraryCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.onStart2();
    }
}
