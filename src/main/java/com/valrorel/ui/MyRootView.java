/*
 * A RelativeLayout that calls a listener once, on its first draw after a listener is set, so
 * callers can run work after the first render. The drawn flag stops later draws from calling it
 * again.
 */
package com.valrorel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRootView extends RelativeLayout {

	private WindowDrawListener windowDrawListener = null;
	
	boolean drawn = false;
	
	public MyRootView(Context context) {
		super(context);
	}

	public void setWindowDrawListener(WindowDrawListener listener) {
		windowDrawListener = listener;
	}
	
	public MyRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRootView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// While no listener is set, drawn stays false, so a listener set later still fires on the
		// next draw.
		if (windowDrawListener != null && !drawn) {
			windowDrawListener.onWindowDraw();
			drawn = true;
		}
	}
	
	public interface WindowDrawListener {
		void onWindowDraw(); 
	}
}
