/*
 * Builds endless, linear spin animations around a view's centre, one for each direction.
 */
package com.selranex.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationFactory {
    /**
     * 图片顺时针旋转动画
     * 
     * @return
     */
    public static Animation rotateClockwise() {
        // One cycle turns from 0 to 1080 degrees, three full turns, so restarting at 0 causes no
        // visible jump. No duration is set here.
        RotateAnimation rotateAnimation = new RotateAnimation(0, +360 * 3,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        // -1 is Animation.START_ON_FIRST_FRAME, so the clock starts at the first drawn frame.
        rotateAnimation.setStartTime(-1);
        return rotateAnimation;
    }

    /**
     * 图片逆时针旋转动画
     * 
     * @return
     */
    public static Animation rotateCounterClockwise() {
        // Runs from 720 down to 0 degrees, two turns the other way, with the same repeat settings.
        RotateAnimation rotateAnimation = new RotateAnimation(360 * 2, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setStartTime(-1);
        return rotateAnimation;
    }
}
