/*
 * Runnable that shows the fragment's showLiveImg or, when visible is false, sets it to GONE so it
 * takes no layout space; a null image is skipped.
 */
package com.valrorel.fragment;

import android.view.View;

final class VisibilityRunnable2 implements Runnable {
    final FmFragment owner;
    private final boolean visible;

    VisibilityRunnable2(final FmFragment fmFragment, final boolean visible) {
        this.owner = fmFragment;
        this.visible = visible;
    }

    @Override
    public final void run() {
        if (owner.showLiveImg != null) {
            owner.showLiveImg.setVisibility(this.visible ? View.VISIBLE : View.GONE);
        }
    }
}
