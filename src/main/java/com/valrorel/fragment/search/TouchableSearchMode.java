/*
 * Search mode that, on a touch-down on a view it listens to, tells its search fragment the content
 * was touched; it returns false so the view still handles the touch itself.
 */
package com.valrorel.fragment.search;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可以响应触摸事件，按下时通知所在的Fragment
 *
 */
public class TouchableSearchMode extends SearchMode implements View.OnTouchListener {

    public SearchFragment fragment = null;

    public TouchableSearchMode(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && fragment != null) { // 点击事件
            fragment.onContentTouched();
        }
        return false;
    }
}
