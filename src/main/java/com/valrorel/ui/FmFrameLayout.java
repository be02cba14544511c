/*
 * A FrameLayout that passes its computeScroll pass to an optional listener, so scroll-animation
 * code can live outside the view; with no listener set, computeScroll does nothing.
 */
package com.valrorel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FmFrameLayout extends FrameLayout {
	
	private ComputeScrollListener computeScrollListener = null;  
	
	public void setComputerScrollLister(ComputeScrollListener listener) {
		computeScrollListener = listener;
	}

	public FmFrameLayout(Context context) {
		super(context);
	}

	public FmFrameLayout(Context context, 
				AttributeSet attrs, int defStyle) {	
		super(context, attrs, defStyle);
	}
	
	public FmFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	public void computeScroll() {
		// super is not called; the listener gets this layout as the ViewGroup to scroll.
		if (computeScrollListener != null) {
			computeScrollListener.onComputeScroll(this);  
		}
	}  
	
	
	public interface ComputeScrollListener {  
		void onComputeScroll(ViewGroup viewGroup);  
	}	
}
