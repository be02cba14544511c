/*
 * Animation listener that keeps the downward hand hint looping: when a pass ends it calls
 * clearAnimation on the stored root view and posts a restart of the same TranslateAnimation on
 * fm_direct_hand.
 */
package com.valrorel.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.selranex.R;

final class VerticalDownHandAnimationListener implements Animation.AnimationListener {
    final VerticalDownHandAnimator owner;
    private final TranslateAnimation animation;
    private final View view;

    VerticalDownHandAnimationListener(final VerticalDownHandAnimator verticalDownHandAnimator, final View view, final TranslateAnimation animation) {
        this.owner = verticalDownHandAnimator;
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
        // The next pass starts 500 ms later, on top of the 500 ms start offset.
        this.view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reused animation still carries this listener, so each finished pass
                // schedules another, and nothing here ends the loop.
                view.findViewById(R.id.fm_direct_hand).startAnimation(VerticalDownHandAnimationListener.this.animation);
            }
        }, 500L);
    }
}
