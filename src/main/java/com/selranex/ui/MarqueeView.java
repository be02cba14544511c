package com.selranex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterViewFlipper;

/**
 * The main screen's banner strip: flips through its adapter's images while running.
 */
public class MarqueeView extends AdapterViewFlipper {

	public MarqueeView(Context context) {
		super(context);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start() {
		startFlipping();
	}

	public void stop() {
		stopFlipping();
	}

	public boolean isRunning() {
		return isFlipping();
	}
}
