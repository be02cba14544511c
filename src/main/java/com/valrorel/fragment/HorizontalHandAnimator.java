/*
 * Once the root layout reports ready, this slides fm_direct_hand left by the width of
 * fm_direct_track over 1500 ms after a 500 ms offset, and leaves the looping to
 * HorizontalHandAnimationListener.
 */
package com.valrorel.fragment;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.selranex.R;
import com.valrorel.ui.MyRootView;

final class HorizontalHandAnimator implements MyRootView.OnLayoutReadyListener {
    final FmFragment owner;
    private final View rootView;

    HorizontalHandAnimator(final FmFragment fmFragment, final View rootView) {
        this.owner = fmFragment;
        this.rootView = rootView;
    }

    @Override
    public final void onLayoutReady() {
        // Type 0 is Animation.ABSOLUTE, so the values are pixels; the width is read here because
        // it is 0 before layout has run.
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0.0f, 0, -rootView.findViewById(R.id.fm_direct_track).getWidth(), 0, 0.0f, 0, 0.0f);
        translateAnimation.setDuration(1500L);
        translateAnimation.setStartOffset(500L);
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new HorizontalHandAnimationListener(this, rootView, translateAnimation));
        rootView.findViewById(R.id.fm_direct_hand).startAnimation(translateAnimation);
    }
}
