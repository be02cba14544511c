package com.valrorel.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.selranex.R;

/**
 * Restarts the same upward animation whenever it ends, so the hand loops without end.
 */
final class VerticalUpHandAnimationListener implements Animation.AnimationListener {
    final VerticalUpHandAnimator owner;
    private final TranslateAnimation animation;
    private final View view;

    VerticalUpHandAnimationListener(final VerticalUpHandAnimator verticalUpHandAnimator, final View view, final TranslateAnimation animation) {
        this.owner = verticalUpHandAnimator;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        this.view.clearAnimation();
        try {
            // This 500 ms sleep runs on the thread that delivers the callback. It adds to the 500
            // ms start offset.
            Thread.sleep(500L);
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        this.view.findViewById(R.id.fm_direct_hand).startAnimation(this.animation);
    }
}
