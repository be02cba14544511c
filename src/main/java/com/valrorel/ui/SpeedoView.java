/*
 * Draws a circular speedometer: a 294-degree track, a progress arc whose sweep in degrees equals
 * the speed, an optional over-speed segment in another colour, optional translucent radial fills
 * behind the arcs, and the speed with a km/h label in the centre. readAttributes reads XML
 * settings, and onMeasure fixes a square diameter. onAttachedToWindow creates the paints and
 * rectangles. updateSpeed stores the speeds, derives stroke and text size from the diameter,
 * builds the gradients once and invalidates, so onDraw renders the shared state.
 */
package com.valrorel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.selranex.DogApp;
import com.selranex.R;

public class SpeedoView extends View {

	int diameter = 0;
 	/**
 	 * These defaults hold until XML attributes or updateSpeed replace them; updateSpeed sets the
 	 * stroke to a ninth of the inner diameter.
 	 */
 	int strokeWidth = 50;
	int trackColor = Color.rgb(36, 35, 35);
	int progressColor = Color.WHITE;
	int overSpeedColor = Color.rgb(177, 29, 0);
	boolean gradientEnabled = true;
	int speedTextColor = progressColor;
	int speedTextSize = 150;
	int unitTextSize = 36;
	
	/**
	 * One unit of speed sweeps one degree of arc.
	 */
	int currSpeed = 0;
	int overSpeed = 0;
	
	RectF arcRect = null;
	RectF gradientRect = null;
	Paint paint = null;
	Paint shaderPaint = null;
	
	RadialGradient normalGradient = null;
	RadialGradient overSpeedGradient = null;

	int padding = 0;	// 左右上下padding值一样
	
	public SpeedoView(Context context) {
		super(context);
	}
	
	public SpeedoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		readAttributes(context, attrs);
	}
	
	public SpeedoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		readAttributes(context, attrs);
	}
	
	protected void readAttributes(Context context, AttributeSet attrs) {
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.Speedo_params);
		// Indices 0 to 6 are positions in the Speedo_params styleable array, and each read falls
		// back to the current field value.
		strokeWidth = attr.getDimensionPixelSize(0, strokeWidth);
		trackColor = attr.getColor(1, trackColor);
		progressColor = attr.getColor(2, progressColor);
		overSpeedColor = attr.getColor(3, overSpeedColor);
		gradientEnabled = attr.getBoolean(4, gradientEnabled);
		this.speedTextSize = (int) attr.getDimensionPixelSize(
				5, speedTextSize);
		this.unitTextSize = (int) attr.getDimensionPixelSize(6, unitTextSize);
		
		attr.recycle();
		
		// Only the left padding is read, and it is used on every side.
		padding = getPaddingLeft();
	}

	public int getCurrSpeed() {
		return currSpeed;
	}

	public void setCurrSpeed(int currSpeed) {
		this.currSpeed = currSpeed;
	}

	public void setOverSpeed(int overSpeed) {
		this.overSpeed = overSpeed;
	}
	
	public int getOverSpeed() {
		return overSpeed;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		
		// A zero size counts as unbounded; for example, 0 by 400 gives a diameter of 400.
		w = (w == 0 ? Integer.MAX_VALUE : w);		
		h = (h == 0 ? Integer.MAX_VALUE : h);
		
		diameter = (w < h ? w : h);
		
		super.onMeasure(MeasureSpec.makeMeasureSpec(diameter, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(diameter, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Inset by half the stroke, rounded up, plus padding, so the stroked line stays inside the
		// view; a diameter of 450 with stroke 50 and no padding gives 25 to 425.
		arcRect = new RectF((strokeWidth+1)/2 + padding, (strokeWidth+1)/2 + padding,
							 diameter - (strokeWidth+1)/2 - padding, diameter - (strokeWidth+1)/2 - padding);
		// Inset by the full stroke, so the fill covers the disc inside the ring.
		gradientRect = new RectF(strokeWidth + padding, strokeWidth + padding,
								 diameter-strokeWidth - padding, diameter-strokeWidth - padding);
		paint = new Paint();
		shaderPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Recomputed on each draw because updateSpeed can change strokeWidth after attachment.
		arcRect.set((strokeWidth+1)/2 + padding, (strokeWidth+1)/2 + padding,
				 	 diameter - (strokeWidth+1)/2 - padding, diameter - (strokeWidth+1)/2 - padding);
		gradientRect.set(strokeWidth + padding, strokeWidth + padding,
				diameter-strokeWidth - padding, diameter-strokeWidth - padding);
		
		paint.setColor(trackColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		// 123 + 294 = 417, so the track ends at 57 degrees and leaves a 66-degree gap centred at
		// the bottom.
		canvas.drawArc(arcRect, 123, 294, false, paint);
		
		if (currSpeed > 0) {
			int normalSpeed = 0;
			int overSpeed = 0;
			// Example: speed 130 with limit 100 draws 100 degrees of normal arc from 123 and 30
			// degrees of over-speed arc from 223. A limit of 0 or above the speed keeps the whole
			// sweep normal.
			if (currSpeed >= this.overSpeed && this.overSpeed > 0) {
				normalSpeed = this.overSpeed;
				overSpeed = currSpeed - this.overSpeed;
			} else {
				normalSpeed = currSpeed;
				overSpeed = 0;
			}
			
			if (this.gradientEnabled) {
				paint.setStyle(Paint.Style.FILL);
				paint.setShader(normalGradient);
				canvas.drawArc(gradientRect, 123, normalSpeed, true, paint);					
			}
			
			paint.setShader(null);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth+1);
			paint.setColor(progressColor);
			canvas.drawArc(arcRect, 123, normalSpeed, false, paint);
			
			if (overSpeed > 0) {
				if (this.gradientEnabled) {
					paint.setStyle(Paint.Style.FILL);
					paint.setShader(overSpeedGradient);
					canvas.drawArc(gradientRect, 123+this.overSpeed, overSpeed, true, paint);
				}
			
				paint.setShader(null);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(strokeWidth+1);
				paint.setColor(overSpeedColor);
				canvas.drawArc(arcRect, 123+this.overSpeed, overSpeed, false, paint);
			}
		}
		
		// Clears the shader so the text is drawn in a flat colour.
		paint.setShader(null);
		
		paint.setTextSize(this.speedTextSize);
		paint.setAntiAlias(true);
		paint.setColor(this.speedTextColor);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(DogApp.appTypeface);
		paint.setStyle(Paint.Style.FILL);
		int speedTextX = diameter/2;
		// Subtracting half of ascent plus descent centres the digits vertically on the middle;
		// they are then raised by half the unit size plus 2 px and moved down by padding.
		int speedTextY = (int)(diameter/2 - (paint.descent() + paint.ascent()) / 2) - unitTextSize / 2 - 2 + this.padding;
		canvas.drawText(String.valueOf(currSpeed), speedTextX, (float)speedTextY, paint); 		
		
		int unitTextX = diameter/2;
		paint.setTextSize(this.unitTextSize);
		paint.setTextAlign(Paint.Align.CENTER);
		int unitTextY = (int)(diameter/2  - (paint.descent() + paint.ascent() / 2) - speedTextSize / 2) - unitTextSize / 2 - 4 + this.padding;
		canvas.drawText("km/h", unitTextX, unitTextY, paint);	
	}

	/**
	 * 
	 * @param currSpeed		<= 0  不显示速度弧
	 * @param overSpeed		<= 0  不显示超速段 
	 */
	public void updateSpeed(int currSpeed, int overSpeed) {
		// Before measurement the sizes cannot be derived, so the call is dropped without storing
		// the speeds.
		if (diameter == 0) {
			return;
		}
		this.currSpeed = currSpeed;
		this.overSpeed = overSpeed;
		
		// Example: diameter 450 with no padding gives stroke 50 and text 150, the same as the
		// defaults.
		strokeWidth = (diameter-padding*2)/9;
		speedTextSize = (diameter-padding*2)/3;
		
		if (this.overSpeed > 0 && this.currSpeed > this.overSpeed) {
			this.speedTextColor = this.overSpeedColor;
		} else {
			this.speedTextColor = progressColor;
		}
		
		if (gradientEnabled) {
			// A stroke of 50 on diameter 450 gives 1 - 50/225 ≈ 0.78, so the fill stays
			// transparent out to that fraction of the gradient radius and then ramps to alpha 128.
			// Negative values are clamped to 0.
			float stopRatio = 1 - strokeWidth * 1.0f / (diameter/2);
			stopRatio = ((stopRatio < 0) ? 0 : stopRatio);
			float[] stops = new float[]{0f, stopRatio, 1.0f};

			int startAlpha = 0;
			int endAlpha = 128;
			// Each gradient is built only once; later calls reuse it even if the diameter or
			// colours change.
			if (normalGradient == null) { 
				int startColor = Color.argb(startAlpha, Color.red(progressColor), Color.green(progressColor), Color.blue(progressColor));
				int endColor = Color.argb(endAlpha, Color.red(progressColor), Color.green(progressColor), Color.blue(progressColor));
				normalGradient = new RadialGradient(diameter/2, diameter/2, diameter/2 - padding - strokeWidth, 
						new int[] {startColor, startColor, endColor}, stops, 
						Shader.TileMode.CLAMP);
			}
			if (overSpeedGradient == null) { 
				int startColor = Color.argb(startAlpha, Color.red(overSpeedColor), Color.green(overSpeedColor), Color.blue(overSpeedColor));
				int endColor = Color.argb(endAlpha, Color.red(overSpeedColor), Color.green(overSpeedColor), Color.blue(overSpeedColor));
				overSpeedGradient = new RadialGradient(diameter/2, diameter/2, diameter/2 - padding - strokeWidth, 
						new int[] {startColor, startColor, endColor}, stops, 
						Shader.TileMode.CLAMP);
			}
		}
		
		invalidate();
	}

}
