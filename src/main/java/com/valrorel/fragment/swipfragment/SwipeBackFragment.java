/*
 * Fragment base that wraps its view in a swipe-back layout once the view exists. Subclasses can
 * then enable the back-swipe gesture and close themselves by popping the back stack.
 */
package com.valrorel.fragment.swipfragment;

import android.os.Bundle;
import android.view.View;

import com.valrorel.fragment.BaseAnalyticFragment;

/**
 * 继承SwipeBackFragment后, 设置setGestureEnabled(true), 可实现滑动后退
 * 
 */
public class SwipeBackFragment extends BaseAnalyticFragment {

    protected boolean finishing;

	private SwipeBackHelper swipeHelper;

    public SwipeBackFragment() {

	}

    @Override
    public void onViewCreated(View view, Bundle saveInstanceState){
		swipeHelper = new SwipeBackHelper(this);
		swipeHelper.attachLayout();

	}

    /**
     * The helper is null until onViewCreated runs, so this and setGestureEnabled must be called
     * after it.
     */
    public SwipeBackLayout getSwipeBackLayout() {
		return swipeHelper.getLayout();
	}

	public void setGestureEnabled(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

    /**
     * 标记正在关闭, 并弹出回退栈
     */
    public void closeWithAnimation() {
        // Set before popping, so code run during the pop can read it.
        finishing = true;
        getActivity().getSupportFragmentManager().popBackStack();
    }

}
