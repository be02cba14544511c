package com.selranex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.selranex.callback.FloatListener;

/**
 * An arrow image the user turns with a finger. Its rotation is a compass direction in degrees
 * (0 = up/north, clockwise); each change goes to the rotate listener.
 */
public class RotateView extends ImageView {
	private float rotateDegrees = 0;
	private FloatListener rotateListener;

	public RotateView(Context context) {
		super(context);
	}

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRotateListener(FloatListener listener) {
		rotateListener = listener;
	}

	public float getRotateDegrees() {
		return rotateDegrees;
	}

	public void setRotateDegrees(float degrees) {
		rotateDegrees = ((degrees % 360) + 360) % 360;
		setRotation(rotateDegrees);
		if (rotateListener != null) {
			rotateListener.onValue(rotateDegrees);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - getWidth() / 2f;
			float dy = event.getY() - getHeight() / 2f;
			if (dx != 0 || dy != 0) {
				// the touch point seen from the centre, 0 at the top, turning clockwise
				setRotateDegrees(rotateDegrees + (float) Math.toDegrees(Math.atan2(dx, -dy)));
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
