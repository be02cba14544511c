package com.valrorel.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The banner gallery of the hot page. It tells its listener when it is attached to or detached
 * from the window and of each touch, so the page can pause and resume its auto-scroll, and it
 * moves on one banner at a time with scrollToNext.
 */
public class MyGallery extends Gallery {

	public interface OnWindowAttachedChangedListener {
		void onAttached(MyGallery gallery);

		void onDetached(MyGallery gallery);

		void onTouch(MotionEvent event);
	}

	private OnWindowAttachedChangedListener listener;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnWindowAttachedChanged(OnWindowAttachedChangedListener listener) {
		this.listener = listener;
	}

	/** Slides to the next banner, as the right arrow key does. */
	public void scrollToNext() {
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener != null) {
			listener.onAttached(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (listener != null) {
			listener.onDetached(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener != null) {
			listener.onTouch(event);
		}
		return super.onTouchEvent(event);
	}
}
