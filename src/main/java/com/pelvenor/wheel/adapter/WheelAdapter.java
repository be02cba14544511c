/*
 * Abstract item source for a WheelView: subclasses supply the items and the index mappings.
 * refreshWheel redraws the linked view, so setWheelView must be called first.
 */
package com.pelvenor.wheel.adapter;

import android.graphics.Paint;

import com.pelvenor.wheel.WheelView;

public abstract class WheelAdapter {
	
	private WheelView wheelView;
	
	public abstract int getItemCount();
	
	public abstract int getItemPosition(int index);
	
	public abstract int getItemIndex(int index);
	
	public abstract String getItem(int index);
	
	public abstract void onItemSelected(int index);
	
	
	/**
	 * Measures only the first and last items and returns the wider; with zero items, getItem is
	 * called with -1.
	 */
	public float getMaxTextWidth(Paint paint){
		String maxText = getItem(0);
		String minText = getItem(getItemCount() - 1);
		return Math.max(paint.measureText(maxText), paint.measureText(minText));
	}
	
	public void setWheelView(WheelView view){
		this.wheelView = view;
	}
	
	public void refreshWheel(){
		wheelView.refresh();
		wheelView.invalidateScroll();
	}
}
