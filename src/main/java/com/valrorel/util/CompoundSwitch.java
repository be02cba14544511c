/*
 * A CompoundButton that draws a sliding switch (a track with a thumb) at the right end of its text
 * and lets the user drag or fling the thumb to change the checked state. The constructor reads the
 * thumb drawable, the two track drawables and the text styling from styled attributes. onMeasure
 * takes its sizes from the drawables, onLayout pins the switch rectangle to the right padding, and
 * onDraw paints the track and then the clipped thumb. thumbPosition is shared by touch handling,
 * setChecked, layout and drawing, and the track shown (on or off) follows which half of the range
 * the thumb is in.
 */
package com.valrorel.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.selranex.R;

public class CompoundSwitch extends CompoundButton {
	/**
	 * Thumb offset in pixels from the start of the scroll range: 0 when unchecked,
	 * getThumbScrollRange() when checked, and anywhere between while dragging.
	 */
	private float thumbPosition;
	private int switchWidth;
	private int switchHeight;
	private int thumbWidth;
	private int switchLeft;
	private int switchTop;
	private int switchRight;
	private int switchBottom;
	private ColorStateList textColors;
	private int switchPadding;
	private int touchSlop;
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * 0 is idle, 1 means the press began on the thumb but has not yet passed touchSlop, and 2
	 * means the thumb is being dragged.
	 */
	private int touchMode;
	private int minFlingVelocity;
	private Drawable thumbDrawable;
	private Drawable trackOnDrawable;
	private Drawable trackOffDrawable;
	/**
	 * Scratch rectangle that every getPadding call overwrites; its contents hold only until the
	 * next getPadding call.
	 */
	private final Rect padding;
	private Context context;

	private static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};

	/**
	 * Obtained once and reused for every gesture; it is cleared on up or cancel when no drag
	 * happened.
	 */
	private VelocityTracker velocityTracker = VelocityTracker.obtain();
	private TextPaint textPaint;

	public CompoundSwitch(Context context) {
		this(context, null);
		this.context = context;
	}

	public CompoundSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.switchStyle);
		this.context = context;
	}

	public CompoundSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		padding = new Rect();
		this.context = context;
		textPaint = new TextPaint(1);
		textPaint.density = getResources().getDisplayMetrics().density;
		// The indices below are positions within R.styleable.Switch, so reordering that styleable
		// changes what is read here.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch, defStyle, 0);
		thumbDrawable = a.getDrawable(0);
		trackOnDrawable = a.getDrawable(1);
		trackOffDrawable = a.getDrawable(2);
		this.switchPadding = a.getDimensionPixelSize(8, 0);
		int appearance = a.getResourceId(6, 0);
		if (appearance != 0) {
			applyTextAppearance(context, appearance);
		}
		a.recycle();
		ViewConfiguration config = ViewConfiguration.get(context);
		this.touchSlop = config.getScaledTouchSlop();
		this.minFlingVelocity = config.getScaledMinimumFlingVelocity();
		// Puts thumbPosition at the end that matches the current state; onLayout recomputes it
		// once the drawable sizes are known.
		this.refreshDrawableState();
		this.setChecked(this.isChecked());
	}

	public void applyTextAppearance(Context context, int resId) {
		this.context = context;
		TypedArray appearance = context.obtainStyledAttributes(resId, R.styleable.TextAppearance);
		ColorStateList colors = appearance.getColorStateList(0);
		if (colors != null) {
			this.textColors = colors;
		} else {
			// Falls back to the view's own text colors when the appearance defines none.
			this.textColors = this.getTextColors();
		}

		int ts = appearance.getDimensionPixelSize(1, 0);
		// A zero size, or the size already set, leaves the paint unchanged and skips the relayout.
		if (ts != 0 && ts != this.textPaint.getTextSize()) {
			this.textPaint.setTextSize((float) ts);
			this.requestLayout();
		}

		int typefaceIndex = appearance.getInt(3, -1);
		int styleIndex = appearance.getInt(2, -1);
		this.applyTypefaceStyle(typefaceIndex, styleIndex);
		appearance.recycle();
	}

	private void applyTypefaceStyle(int typefaceIndex, int styleIndex) {
		Typeface tf = null;
		// Indices 1 to 3 pick sans serif, serif or monospace; -1 or any other value leaves tf
		// null, which applyTypeface then resolves from the style alone.
		switch (typefaceIndex) {
			case 1:
				tf = Typeface.SANS_SERIF;
				break;
			case 2:
				tf = Typeface.SERIF;
				break;
			case 3:
				tf = Typeface.MONOSPACE;
		}

		this.applyTypeface(tf, styleIndex);
	}

	public void applyTypeface(Typeface tf, int style) {
		if (style > 0) {
			if (tf == null) {
				tf = Typeface.defaultFromStyle(style);
			} else {
				tf = Typeface.create(tf, style);
			}

			this.setSwitchTypeface(tf);
			int typefaceStyle = tf != null ? tf.getStyle() : 0;
			// Style bits the typeface cannot supply are faked. For example, style 3 (bold and
			// italic) on a typeface whose style is 1 gives need 2, so only the -0.25 skew is
			// applied.
			int need = style & ~typefaceStyle;
			this.textPaint.setFakeBoldText((need & 1) != 0);
			this.textPaint.setTextSkewX((need & 2) != 0 ? -0.25F : 0.0F);
		} else {
			this.textPaint.setFakeBoldText(false);
			this.textPaint.setTextSkewX(0.0F);
			this.setSwitchTypeface(tf);
		}
	}

	public void setSwitchTypeface(Typeface tf) {
		// Compares by identity, so only a different Typeface object triggers relayout and redraw.
		if (this.textPaint.getTypeface() != tf) {
			this.textPaint.setTypeface(tf);
			this.requestLayout();
			this.invalidate();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes are read before super.onMeasure so that getCompoundPaddingRight, which adds
		// switchWidth, reserves room for the track.
		Drawable trackDrawable = this.getTargetCheckedState() ? this.trackOnDrawable : this.trackOffDrawable;
		int trackHeight = trackDrawable.getIntrinsicHeight();
		this.thumbWidth = this.thumbDrawable.getIntrinsicWidth();
		this.switchWidth = trackDrawable.getIntrinsicWidth();
		this.switchHeight = trackDrawable.getIntrinsicHeight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height is raised to at least the track height, even when the text is shorter.
		if (this.getMeasuredHeight() < trackHeight) {
			this.setMeasuredDimension(this.getMeasuredWidth(), trackHeight);
		}
	}

	private boolean isThumbHit(float x, float y) {
		this.thumbDrawable.getPadding(this.padding);
		int top = this.switchTop - this.touchSlop;
		// The thumb box is widened by touchSlop. For example, with switchLeft 100, thumbPosition
		// 20, slop 8, thumbWidth 30 and zero padding, x must fall strictly between 112 and 150.
		int left = this.switchLeft + (int) (this.thumbPosition + 0.5F) - this.touchSlop;
		int right = left + this.thumbWidth + this.padding.left + this.padding.right + this.touchSlop;
		int bottom = this.switchBottom + this.touchSlop;
		return (x > (float) left) && (x < (float) right) && (y > (float) top) && (y < (float) bottom);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		this.velocityTracker.addMovement(ev);
		int action = Build.VERSION.SDK_INT >= 8 ? ev.getActionMasked() : ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				float x = ev.getX();
				float y = ev.getY();
				if (this.isEnabled() && this.isThumbHit(x, y)) {
					// Even a press that hits the thumb falls through to super, so the base button
					// still sees the press.
					this.touchMode = 1;
					this.lastTouchX = x;
					this.lastTouchY = y;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Only the release of a drag is consumed here; a plain tap resets and reaches
				// super, which toggles the button through its normal click.
				if (this.touchMode == 2) {
					this.handleTouchRelease(ev);
					return true;
				}

				this.touchMode = 0;
				this.velocityTracker.clear();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx;
				switch (this.touchMode) {
					case 1:
						x = ev.getX();
						y = ev.getY();
						// Stays in mode 1 until movement on either axis exceeds touchSlop.
						if (Math.abs(x - this.lastTouchX) <= (float) this.touchSlop && Math.abs(y - this.lastTouchY) <= (float) this.touchSlop) {
							break;
						}

						this.touchMode = 2;
						// Stops an enclosing scrolling parent from taking over the gesture once
						// dragging starts.
						this.getParent().requestDisallowInterceptTouchEvent(true);
						this.lastTouchX = x;
						this.lastTouchY = y;
						return true;
					case 2:
						dx = ev.getX();
						// Clamped to [0, range]. For example, with range 40, thumbPosition 30,
						// lastTouchX 100 and x 115, the result is 45, which is clamped to 40.
						float newPos = Math.max(0.0F, Math.min(dx - this.lastTouchX + this.thumbPosition, (float) this.getThumbScrollRange()));
						if (newPos != this.thumbPosition) {
							this.thumbPosition = newPos;
							// lastTouchX advances only when the thumb actually moved.
							this.lastTouchX = dx;
							this.invalidate();
						}

						return true;
				}
		}

		return super.onTouchEvent(ev);
	}

	private void cancelTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		// Action 3 is ACTION_CANCEL, so the base button drops its pressed state without treating
		// the lift as a click.
		cancel.setAction(3);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void handleTouchRelease(MotionEvent ev) {
		this.touchMode = 0;
		// The change is committed only on ACTION_UP while enabled; a cancel re-applies the current
		// checked state, which snaps the thumb back.
		boolean commitChange = ev.getAction() == 1 && this.isEnabled();
		this.cancelTouch(ev);
		if (commitChange) {
			// Units of 1000 give the velocity in pixels per second.
			this.velocityTracker.computeCurrentVelocity(1000);
			float xvel = this.velocityTracker.getXVelocity();
			boolean newState;
			// A fast enough fling decides by direction, with rightward meaning checked; otherwise
			// the half of the range the thumb rests in decides.
			if (Math.abs(xvel) > (float) this.minFlingVelocity) {
				newState = xvel > 0.0F;
			} else {
				newState = this.getTargetCheckedState();
			}

			this.applyChecked(newState);
		} else {
			this.applyChecked(this.isChecked());
		}

	}

	private void applyChecked(boolean checked) {
		this.setChecked(checked);
	}

	private boolean getTargetCheckedState() {
		// The half uses integer division. For example, a range of 41 gives 20, so a thumbPosition
		// of 20.0 already counts as checked.
		return this.thumbPosition >= (float) (this.getThumbScrollRange() / 2);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// postInvalidate lets this be called from off the UI thread.
		this.thumbPosition = checked ? (float) this.getThumbScrollRange() : 0.0F;
		this.postInvalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.thumbPosition = this.isChecked() ? (float) this.getThumbScrollRange() : 0.0F;
		int switchRight = this.getWidth() - this.getPaddingRight();
		int switchLeft = switchRight - this.switchWidth;
		int switchTop;
		int switchBottom;
		// Vertical gravity bits: 16 centers and 80 aligns to the bottom; anything else aligns to
		// the top. For example, centered with height 100, no padding and switchHeight 30 gives top
		// 35 and bottom 65.
		switch (this.getGravity() & 112) {
			case 16:
				switchTop = this.getPaddingTop();
				switchBottom = this.getHeight() - this.getPaddingBottom();
				switchTop = (switchBottom + switchTop) / 2 - this.switchHeight / 2;
				switchBottom = switchTop + this.switchHeight;
				break;
			case 80:
				switchBottom = this.getHeight() - this.getPaddingBottom();
				switchTop = switchBottom - this.switchHeight;
				break;
			default:
				switchTop = this.getPaddingTop();
				switchBottom = switchTop + this.switchHeight;
		}

		this.switchLeft = switchLeft;
		this.switchTop = switchTop;
		this.switchBottom = switchBottom;
		this.switchRight = switchRight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int switchLeft = this.switchLeft;
		int switchTop = this.switchTop;
		int switchRight = this.switchRight;
		int switchBottom = this.switchBottom;
		Drawable trackDrawable = this.getTargetCheckedState() ? this.trackOnDrawable : this.trackOffDrawable;
		trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		trackDrawable.draw(canvas);
		canvas.save();
		trackDrawable.getPadding(this.padding);
		int switchInnerLeft = switchLeft + this.padding.left;
		// The thumb is clipped to the track's inner area, which is the track minus its own
		// padding.
		canvas.clipRect(switchInnerLeft, switchTop, switchRight - this.padding.right, switchBottom);
		this.thumbDrawable.getPadding(this.padding);
		int thumbPos = (int) (this.thumbPosition + 0.5F);
		// The thumb bounds are widened by the thumb's padding, so its visible part starts at the
		// inner left plus thumbPos.
		int thumbLeft = switchInnerLeft - this.padding.left + thumbPos;
		int thumbRight = switchInnerLeft + thumbPos + this.thumbWidth + this.padding.right;
		this.thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
		this.thumbDrawable.draw(canvas);
		if (this.textColors != null) {
			this.textPaint.setColor(this.textColors.getColorForState(this.getDrawableState(), this.textColors.getDefaultColor()));
		}

		this.textPaint.drawableState = this.getDrawableState();
		canvas.restore();
	}

	@Override
	public int getCompoundPaddingRight() {
		// Reserves the switch width to the right of the text, plus the switchPadding gap only when
		// there is text.
		int padding = super.getCompoundPaddingRight() + this.switchWidth;
		if (!TextUtils.isEmpty(this.getText())) {
			padding += this.switchPadding;
		}

		return padding;
	}

	private int getThumbScrollRange() {
		// The range always uses the on-track's padding, even while the off-track is shown.
		if (this.trackOnDrawable == null) {
			return 0;
		} else {
			this.trackOnDrawable.getPadding(this.padding);
			return this.switchWidth - this.thumbWidth - this.padding.left - this.padding.right;
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so the checked state can be merged in.
		int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (this.isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}

		return drawableState;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		int[] myDrawableState = this.getDrawableState();
		if (this.thumbDrawable != null) {
			this.thumbDrawable.setState(myDrawableState);
		}

		// Both tracks get the new state, since the one shown follows the thumb position.
		if (this.trackOnDrawable != null) {
			this.trackOnDrawable.setState(myDrawableState);
		}
		if (this.trackOffDrawable != null) {
			this.trackOffDrawable.setState(myDrawableState);
		}

		this.invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Only the track currently shown is accepted, together with the thumb.
		Drawable trackDrawable = this.getTargetCheckedState() ? this.trackOnDrawable : this.trackOffDrawable;
		return super.verifyDrawable(who) || who == this.thumbDrawable || who == trackDrawable;
	}
}
