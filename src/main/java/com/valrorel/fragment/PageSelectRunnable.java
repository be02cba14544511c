/*
 * Deferred step posted by LibraryFragment when a user who is not logged in selects the third tab.
 * It moves the indicator to tab 1 and opens the account page from the fragment's activity.
 */
package com.valrorel.fragment;

import com.valrorel.data.AccountHelper;

final class PageSelectRunnable implements Runnable {
    final LibraryFragment fragment;

    PageSelectRunnable(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.indicator.setCurrentItem(1);
        AccountHelper.openAccountPage(this.fragment.getActivity());
    }
}
