package com.selranex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A side marker of the main screen, shown while driving toward a camera on that side.
 */
public class AngleView extends ImageView {

	public AngleView(Context context) {
		super(context);
	}

	public AngleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
