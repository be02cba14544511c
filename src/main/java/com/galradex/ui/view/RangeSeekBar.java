package com.galradex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that picks a range between a fixed minimum and maximum, both ends
 * included (the album download dialogs pick the first and last programme with it). Each move of
 * a thumb is reported to the OnRangeSeekBarChangeListener.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private final T absoluteMin;
	private final double minValue;
	private final double maxValue;
	private double selectedMin;
	private double selectedMax;
	private boolean draggingMin;
	private OnRangeSeekBarChangeListener<T> listener;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;

	public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
		super(context);
		this.absoluteMin = absoluteMin;
		this.minValue = absoluteMin.doubleValue();
		this.maxValue = absoluteMax.doubleValue();
		this.selectedMin = minValue;
		this.selectedMax = maxValue;
		thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
		linePaint.setColor(Color.LTGRAY);
		rangePaint.setColor(Color.rgb(0x2e, 0x8b, 0xd8));
		thumbPaint.setColor(Color.DKGRAY);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getSelectedMinValue() {
		return toValue(selectedMin);
	}

	public T getSelectedMaxValue() {
		return toValue(selectedMax);
	}

	@SuppressWarnings("unchecked")
	private T toValue(double value) {
		if (absoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(value));
		} else if (absoluteMin instanceof Long) {
			return (T) Long.valueOf(Math.round(value));
		}
		return (T) Double.valueOf(value);
	}

	private float toX(double value) {
		float width = getWidth() - 2 * thumbRadius;
		double span = maxValue - minValue;
		return (float) (thumbRadius + (span == 0 ? 0 : (value - minValue) / span * width));
	}

	private double toRangeValue(float x) {
		float width = getWidth() - 2 * thumbRadius;
		double share = width <= 0 ? 0 : (x - thumbRadius) / width;
		share = Math.max(0, Math.min(1, share));
		double value = minValue + share * (maxValue - minValue);
		return absoluteMin instanceof Integer || absoluteMin instanceof Long ? Math.round(value) : value;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200 : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, (int) (thumbRadius * 3));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		canvas.drawRect(thumbRadius, cy - 2, getWidth() - thumbRadius, cy + 2, linePaint);
		canvas.drawRect(toX(selectedMin), cy - 3, toX(selectedMax), cy + 3, rangePaint);
		canvas.drawCircle(toX(selectedMin), cy, thumbRadius, thumbPaint);
		canvas.drawCircle(toX(selectedMax), cy, thumbRadius, thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		double value = toRangeValue(event.getX());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The thumb nearer to the touch is dragged; on a tie the one that can move that way.
			draggingMin = Math.abs(value - selectedMin) < Math.abs(value - selectedMax)
					|| (value < selectedMin);
			getParent().requestDisallowInterceptTouchEvent(true);
			// fall through
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (draggingMin) {
				selectedMin = Math.min(value, selectedMax);
			} else {
				selectedMax = Math.max(value, selectedMin);
			}
			invalidate();
			if (listener != null) {
				listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
			}
			return true;
		default:
			return true;
		}
	}
}
