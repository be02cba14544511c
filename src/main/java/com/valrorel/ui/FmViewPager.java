package com.valrorel.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The player page's channel pager. FmFragment listens to it through FmPageChangeListener and
 * forwards the touches FlowActivity passes on to it; PagerContainer uses the plain
 * OnPageChangeListener it inherits.
 */
public class FmViewPager extends ViewPager {

	public interface FmPageChangeListener {
		void onFmPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onFmPageSelected(int position);

		void onFmPageScrollStateChanged(int state);
	}

	public FmViewPager(Context context) {
		super(context);
	}

	public FmViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(final FmPageChangeListener listener) {
		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onFmPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.onFmPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onFmPageScrollStateChanged(state);
			}
		});
	}

	/** A touch that reached the screen outside the pager drags the pager as if it were its own. */
	public void dispatchExternalTouch(MotionEvent ev) {
		onTouchEvent(ev);
	}

	public void scrollToItem(int item, boolean smoothScroll) {
		setCurrentItem(item, smoothScroll);
	}
}
