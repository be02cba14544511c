package com.valrorel.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The lock screen's cover pager. ScreenOnActivity hands it the touches of the whole screen while
 * audio plays, and redraws it when playback starts.
 */
public class ScreenOnViewPager extends ViewPager {

    public ScreenOnViewPager(Context context) {
        super(context);
    }

    public ScreenOnViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void handleTouch(MotionEvent ev) {
        onTouchEvent(ev);
    }

    public void refresh() {
        invalidate();
    }
}
