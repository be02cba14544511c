/*
 * Wraps an Android Scroller and flips the sign of every coordinate going in and out, so callers
 * work in negated space. isScrolling must be called each frame, because computeScrollOffset is
 * what advances the position that getCurrentX/Y read.
 */
package com.pelvenor.scroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class ScrollEngine {

	private Scroller scroller;

	public ScrollEngine(Context context) {

		this.scroller = new Scroller(context);
	}

	public ScrollEngine(Context context, Interpolator interpolator) {

		this.scroller = new Scroller(context, interpolator);
	}

	public final int getCurrentX() {

		// Negated, so a raw Scroller x of 30 reads as -30.
		return -scroller.getCurrX();
	}

	public final int getCurrentY() {

		return -scroller.getCurrY();
	}

	public final boolean isScrolling() {

		return scroller.computeScrollOffset();
	}

	public final void startScrollWithDuration(int distanceX, int distanceY, int duration) {

		// Starts from the raw current position: distanceX 100 becomes dx -100, which raises
		// getCurrentX by 100.
		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), -distanceX, -distanceY, duration);
	}

	/**
	 * Moves from (startX, startY) by the distances, in the same read-back coordinates as getCurrentX/Y.
	 */
	public final void startScrollFrom(int startX, int startY, int distanceX, int distanceY, int duration) {

		scroller.startScroll(-startX, -startY, -distanceX, -distanceY, duration);
	}

	public final void startScroll(int startX, int startY) {

		scroller.startScroll(0, startX, 0, -startY, 250);
	}

	public final void abortScroll() {

		scroller.forceFinished(true);
	}
	
}
