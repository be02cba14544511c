package com.valrorel.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The player's page strip. FlowActivity keeps the touches of the main screen and hands them on
 * through dispatchExternalTouch. Page changes go both to a plain page listener (PagerContainer)
 * and to the player's FmPageChangeListener (FmFragment).
 */
public class FmViewPager extends ViewPager {

	public interface FmPageChangeListener {
		void onFmPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onFmPageSelected(int position);

		void onFmPageScrollStateChanged(int state);
	}

	private OnPageChangeListener pageListener;
	private FmPageChangeListener fmPageListener;

	public FmViewPager(Context context) {
		super(context);
		init();
	}

	public FmViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (pageListener != null) {
					pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
				if (fmPageListener != null) {
					fmPageListener.onFmPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (pageListener != null) {
					pageListener.onPageSelected(position);
				}
				if (fmPageListener != null) {
					fmPageListener.onFmPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (pageListener != null) {
					pageListener.onPageScrollStateChanged(state);
				}
				if (fmPageListener != null) {
					fmPageListener.onFmPageScrollStateChanged(state);
				}
			}
		});
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		pageListener = listener;
	}

	public void setOnPageChangeListener(FmPageChangeListener listener) {
		fmPageListener = listener;
	}

	/** A touch of the main screen, handed on by FlowActivity, drags or flings the pages. */
	public void dispatchExternalTouch(MotionEvent ev) {
		onTouchEvent(ev);
	}

	public void scrollToItem(int item, boolean smoothScroll) {
		setCurrentItem(item, smoothScroll);
	}
}
