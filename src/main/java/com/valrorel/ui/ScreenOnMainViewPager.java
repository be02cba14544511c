package com.valrorel.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The lock screen's outer pager (swipe aside to unlock). ScreenOnActivity hands it every touch
 * of the screen.
 */
public class ScreenOnMainViewPager extends ViewPager {

    public ScreenOnMainViewPager(Context context) {
        super(context);
    }

    public ScreenOnMainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void handleTouch(MotionEvent ev) {
        onTouchEvent(ev);
    }
}
