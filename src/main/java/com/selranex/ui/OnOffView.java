package com.selranex.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selranex.R;

/**
 * The on/off switch of the settings screens. A tap turns it over; a tap or setOn tells the change
 * listener when the state changes. Shown as the on/off word on a green or grey ground, or
 * as the two images setDrawables gives.
 */
public class OnOffView extends TextView implements View.OnClickListener {

	public interface OnStateChangeListener {
		void onStateChanged(boolean on);
	}

	private boolean on = false;
	private boolean touchEnable = true;
	private int onDrawable = 0;
	private int offDrawable = 0;
	private OnStateChangeListener changeListener;

	public OnOffView(Context context) {
		this(context, null);
	}

	public OnOffView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setOnClickListener(this);
		showState();
	}

	public void setChangeListener(OnStateChangeListener listener) {
		changeListener = listener;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		boolean changed = this.on != on;
		this.on = on;
		showState();
		if (changed && changeListener != null) {
			changeListener.onStateChanged(on);
		}
	}

	/** Images for the two states in place of the coloured word. */
	public void setDrawables(int onResId, int offResId) {
		onDrawable = onResId;
		offDrawable = offResId;
		showState();
	}

	/** With false, touches go past the switch (to its row); setOn still changes it. */
	public void setTouchEnable(boolean enable) {
		touchEnable = enable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchEnable && super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		setOn(!on);
	}

	private void showState() {
		if (onDrawable != 0) {
			setText(null);
			setBackgroundResource(on ? onDrawable : offDrawable);
			return;
		}
		setText(on ? R.string.switch_on : R.string.switch_off);
		setTextColor(Color.WHITE);
		setBackgroundColor(on ? 0xFF2E9E44 : 0xFF8A8A8A);
	}
}
