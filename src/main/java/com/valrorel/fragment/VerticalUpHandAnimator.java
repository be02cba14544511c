/*
 * When the root layout reports ready, this slides fm_direct_hand up by the height of
 * fm_direct_track over 1500 ms after a 500 ms offset, and leaves the looping to
 * VerticalUpHandAnimationListener.
 */
package com.valrorel.fragment;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.selranex.R;
import com.valrorel.ui.MyRootView;

final class VerticalUpHandAnimator implements MyRootView.OnLayoutReadyListener {
    final FmFragment owner;
    private final View rootView;

    VerticalUpHandAnimator(final FmFragment fmFragment, final View rootView) {
        this.owner = fmFragment;
        this.rootView = rootView;
    }

    @Override
    public final void onLayoutReady() {
        // Type 0 is Animation.ABSOLUTE, so the negated height is a pixel offset upward; it is
        // non-zero only after layout.
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0.0f, 0, 0.0f, 0, 0.0f, 0, (float) -rootView.findViewById(R.id.fm_direct_track).getHeight());
        translateAnimation.setDuration(1500L);
        translateAnimation.setFillAfter(false);
        translateAnimation.setStartOffset(500L);
        translateAnimation.setAnimationListener(new VerticalUpHandAnimationListener(this, rootView, translateAnimation));
        rootView.findViewById(R.id.fm_direct_hand).startAnimation(translateAnimation);
    }
}
