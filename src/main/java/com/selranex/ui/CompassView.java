package com.selranex.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A dial of the main screen turned to a value in degrees (the compass heading, or the signal
 * level on the signal dial).
 */
public class CompassView extends RotateView {

	public CompassView(Context context) {
		super(context);
	}

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(float value) {
		setRotateDegrees(value);
	}
}
