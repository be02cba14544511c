/*
 * Wheel picker that draws an adapter's items as a vertical text list moved by scrollOffset, where
 * 0 puts the first item in the center band and -itemHeight * i puts item i there. onMeasure
 * derives the list length, first baseline and bands; onDraw paints the list three times, clipping
 * later passes to narrower bands so neighbors and the selected item get their own paint. Dragging
 * edits scrollOffset directly, and on release a fling or snap runs through the inherited animator,
 * whose frames arrive through the overridden setScrollPosition.
 */
package com.pelvenor.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.selranex.R;
import com.pelvenor.scroll.ScrollStep;
import com.pelvenor.scroll.ScrollableView;
import com.pelvenor.wheel.adapter.WheelAdapter;

import java.util.LinkedList;

/**
 * 滚轮选择控件
 */


public class WheelView extends ScrollableView implements View.OnClickListener {

	/**
	 * 相邻项裁剪区域底部
	 */
	private float upperClipBottom;

	/**
	 * 相邻项裁剪区域顶部
	 */
	private float upperClipTop;

	/**
	 * 中心
	 */
	private float centerTop;

	/**
	 * 中心
	 */
	private float centerBottom;

	/**
	 * 间隔
	 */
	private float gap;

	/**
	 * 字体大小
	 */
	private float normalTextSize;

	/**
	 * 字体大小
	 */
	private float selectedTextSize;

	/**
	 * 高度
	 */
	private float itemHeight;

	/**
	 * 总长度
	 */
	private float totalLength;

	/**
	 * 上次触摸的Y坐标
	 */
	private float lastTouchY;

	/**
	 * 滚动的位置
	 */
	private float scrollOffset;

	/**
	 * 速度跟踪
	 */
	private VelocityTracker velocityTracker;

	/**
	 * 松手后排队等待的对齐
	 */
	private Runnable pendingSnap;

	/**
	 * 基础文字画笔
	 */
	private Paint basePaint;

	/**
	 * 相邻项文字画笔
	 */
	private Paint topPaint;

	/**
	 * 选中项文字画笔
	 */
	private Paint bottomPaint;

	/**
	 * 分割线画笔
	 */
	private Paint linePaint;

	/**
	 * 文字对齐方式
	 */
	private int gravity;

	/**
	 * 首项文字基线
	 */
	private float textBaseline;

	/**
	 * 适配器
	 */
	private WheelAdapter adapter;

	/**
	 * 相邻项裁剪区域
	 */
	private Rect outerRect;

	/**
	 * 选中项裁剪区域
	 */
	private Rect centerRect;

	/**
	 * 是否可以滚动
	 */
	private boolean scrollEnabled = true;

	public WheelView(Context context, AttributeSet attrs) {
		// Attributes are read after the superclass constructor has already run onInit, so paints
		// and sizes do not exist yet inside onInit.
		super(context, attrs);
		// 读取属性值
		readAttributes(attrs);
	}
	

	/**
	 * 读取属性值
	 * 
	 * @param attrs
	 */
	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext()
				.obtainStyledAttributes(attrs, R.styleable.wheel);
		int baseColor = a.getColor(1, 0xffffffff);
		int topColor = a.getColor(2, 0xffffffff);
		int bottomColor = a.getColor(3,
				0xffffffff);
		normalTextSize = a.getDimension(6, -1);
		selectedTextSize = a.getDimension(5,
				-1);
		// Without a positive selected size, the selected item uses the normal size.
		selectedTextSize = selectedTextSize <= 0 ? normalTextSize
				: selectedTextSize;
		int lineColor = a.getColor(4, 0xffffffff);
		gap = a.getDimension(0, -1);
		// One row step: text size 30 and gap 10 give itemHeight 40.
		itemHeight = normalTextSize + gap;
		gravity = a.getInt(7, 17);
		a.recycle();
		basePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		basePaint.setTextSize(normalTextSize);
		basePaint.setColor(baseColor);
		topPaint = new TextPaint(basePaint);
		bottomPaint = new TextPaint(basePaint);
		topPaint.setColor(topColor);
		bottomPaint.setColor(bottomColor);
		linePaint = new Paint();
		linePaint.setColor(lineColor);
	}
    /**
     * 加载初始化
     */
	@Override
	protected void onInit(Context context) {
		super.onInit(context);
		initScroller(context, new DecelerateInterpolator());
		setOnClickListener(this);
		velocityTracker = VelocityTracker.obtain();
	}

	/**
	 * 设置适配器
	 * 
	 * @param adapter
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Only a redraw is requested; length, baseline and bands follow a new item count only
		// after the next measure.
		postRedraw();
		this.adapter.setWheelView(this);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemCount() <= 0)
			return;
		// 画分割线
		drawDividers(canvas);
		// Each pass translates the canvas once per item, so save and restore bring it back to the
		// top before the next pass.
		canvas.save();
		// 画基础画布
		drawItems(canvas, basePaint);
		canvas.restore();

		canvas.save();
		// The clip rectangles are built on the first draw and reused, keeping the width and bands
		// measured then.
		if (outerRect == null) {
			outerRect = new Rect(0, (int) upperClipTop, getMeasuredWidth(),
					(int) upperClipBottom);
		}
		canvas.clipRect(outerRect);
		// 相邻项字体
		drawItems(canvas, topPaint);
		canvas.restore();

		canvas.save();
		if (centerRect == null) {
			centerRect = new Rect(0, (int) centerTop, getMeasuredWidth(),
					(int) centerBottom);
		}
		canvas.clipRect(centerRect);
		// 画中心
		drawItems(canvas, bottomPaint);
		canvas.restore();
	}

	/**
	 * 画分割线
	 * @param canvas
	 */
	private void drawDividers(Canvas canvas) {
		// 画分割线的方法，分别划两个上下的线
		canvas.drawLine(0, centerTop, getMeasuredWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerBottom, getMeasuredWidth(), centerBottom,
				linePaint);
	}

	/**
	 * 画item布置，中央选中的文字要放大，位置不能发生改变
	 * @param canvas
	 * @param paint
	 */
	private void drawItems(Canvas canvas, Paint paint) {

		// 最大文字宽度
		final float textWidth = adapter.getMaxTextWidth(paint);
		// 项数
		int itemCount1 = adapter.getItemCount();
		// 根据宽度获取绘画X位置
		int measuredWidth1 = getMeasuredWidth();
		// 当前选中项
		int currentItem1 = getCurrentItemIndex();

		// 选中项的垂直偏移
		float deltaYCenterToStart = 0;

		// 逐项绘制
		for (int i = 0; i < itemCount1; i++) {
			if (currentItem1 != i) {
				paint.setTextSize(normalTextSize);
			} else {
				paint.setTextSize(selectedTextSize);
				Paint.FontMetrics metrics = paint.getFontMetrics();
				float itemTextHeight = (float) Math.ceil(metrics.descent
						- metrics.ascent);
				// Band height minus selected text height, e.g. 35 - 29 = 6. The value stays for
				// the rest of the loop, so the selected item and every later item are drawn 3 px
				// lower.
				deltaYCenterToStart = (centerBottom - centerTop)
						- itemTextHeight;
			}
			// Through the per-item translate, item i is drawn at textBaseline + scrollOffset + i *
			// itemHeight.
			String text = adapter.getItem(i);
			// 绘画的位置
			final float baseX = computeItemX(textWidth, measuredWidth1,
					paint.measureText(text));
			// 绘制文字
			canvas.drawText(text, baseX, textBaseline + scrollOffset
					+ deltaYCenterToStart / 2, paint);
			// 移到下一项
			canvas.translate(0, itemHeight);
		}
	}

	private float computeItemX(float textWidth, int measuredWidth1,
			float textSkew) {
		// Gravity 0 centers each text: width 200 and text 40 give x 80. Any other value
		// right-aligns texts in a column as wide as the widest text, centered in the view: width
		// 200, widest 60, text 40 give 90, so right edges meet at 130. Padding shifts both by left
		// minus right padding.
		return gravity == 0 ? measuredWidth1 / 2 - textSkew / 2
				+ getPaddingLeft() - getPaddingRight() : measuredWidth1 / 2
				- textWidth / 2 + textWidth - textSkew + getPaddingLeft()
				- getPaddingRight();
	}

	/**
	 * 计算总长度和文字基线
	 */
	public void computeLayout() {
		if (adapter == null || adapter.getItemCount() <= 0)
			return;
		// 计算总长度
		final int itemCount = adapter.getItemCount();
		// Five items of size 30 with gap 10 give 150 + 40 = 190, while the last item's offset is 4
		// * 40 = 160, so the offset can travel 30 past the last item.
		final float textSizeRange = normalTextSize * itemCount;
		final int gapRange = (itemCount - 1);
		final float allGap = gap * gapRange;
		totalLength = textSizeRange + allGap;
		// 文本基线
		Paint.FontMetrics metrics = basePaint.getFontMetrics();
		float deltaY = -metrics.top;
		// Puts the first item's font top on the same line as centerTop.
		textBaseline = deltaY + getMeasuredHeight() / 2 - normalTextSize / 2;
	}

	/**
	 * 计算选中区域和相邻项裁剪区域
	 */
	private void computeClipBounds() {
		if (adapter == null || adapter.getItemCount() <= 0)
			return;
		// Height 300, size 30, gap 10 give centerTop 135, centerBottom 170 and a neighbor band
		// from 95 to 210.
		centerTop = getMeasuredHeight() / 2 - normalTextSize / 2;
		centerBottom = (centerTop + normalTextSize + gap / 2);
		upperClipTop = centerTop - itemHeight;
		upperClipBottom = centerBottom + itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		computeLayout();
		computeClipBounds();
	}

	@Override
	public void onClick(View v) {
		LinkedList<ScrollStep> steps = new LinkedList<ScrollStep>();
		ScrollStep s1 = ScrollStep.ofDistance(200, 200, 2000);
		ScrollStep s2 = ScrollStep.ofDistance(-200, -200);
		ScrollStep s3 = ScrollStep.ofDistance(200, -200);
		ScrollStep s4 = ScrollStep.ofDistance(0, 0);
		steps.add(s1);
		steps.add(s2);
		steps.add(s3);
		steps.add(s4);
		playSteps(steps);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (!scrollEnabled) {
			return true;
		}
		int action = event.getAction();
		velocityTracker.addMovement(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running fling and cancels the snap queued after it.
			stopScroll();
			removeCallbacks(pendingSnap);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			flingOrSnap();
			break;
		case MotionEvent.ACTION_MOVE:
			float y = (int) (event.getY() - lastTouchY);
			scrollOffset += y;
			clampScrollOffset();
			postRedraw();
			break;
		}
		// Updated for every action, so the first move is measured from the touch-down point.
		lastTouchY = event.getY();
		return true;
	}

	private int getCurrentY() {
		// Negated because setScrollPosition stores the animator's y directly as scrollOffset.
		return (int) -scrollOffset;
	}

	/**
	 * 松手后按速度惯性滚动，速度不足时直接对齐到当前项
	 */
	private void flingOrSnap() {
		velocityTracker.computeCurrentVelocity(1000,
				ViewConfiguration.getMaximumFlingVelocity());
		float v = velocityTracker.getYVelocity();
		int aimY = getCurrentY();
		// Distance covered in the 250 ms fling: 2000 px/s gives 500. A downward fling (positive v)
		// raises scrollOffset toward 0, capped by the distance to the top, and an upward one is
		// capped by the room before -totalLength. With scrollOffset -120 and v 2000 the step
		// becomes -120 and the animation ends at 0.
		int steps = (int) (v / 1000F * 250);
		int dir = v > 0 ? -1 : 1;
		int max = (int) (v > 0 ? Math.abs(scrollOffset) : totalLength
				- Math.abs(scrollOffset));
		steps = dir * Math.min(Math.abs(steps), max);
		int velocity = ViewConfiguration.getMinimumFlingVelocity();
		if (Math.abs(v) < velocity) {
			snapToCurrentItem();
		} else {
			startScrollBy(0, aimY, 0, steps, 250);
			// The snap is scheduled to run once the 250 ms fling has ended; a new touch drops it.
			snapAfterDelay(250);
		}
	}

	private void snapAfterDelay(int duration) {
		postDelayed(pendingSnap = new Runnable() {
			@Override
			public void run() {
				snapToCurrentItem();
			}
		}, duration);
	}

	private void snapToCurrentItem() {
		int itemOffsetPos = (int) itemOffset(getCurrentItemIndex());
		// Animates from the current offset to the item's offset: scrollOffset -95 with itemHeight
		// 40 picks item 2 and runs from -95 to -80.
		smoothScrollBy(0, -(int) scrollOffset, 0, itemOffsetPos, 250);
	}

	@Override
	public void setScrollPosition(int x, int y) {
		// Animator frames change only scrollOffset instead of scrolling the view, and x is
		// ignored.
		scrollOffset = y;
		clampScrollOffset();
	}

	private void clampScrollOffset() {
		// The range is -totalLength to gap, so the list can be pulled at most gap pixels below the
		// first item.
		if (scrollOffset > gap) {
			scrollOffset = gap;
		} else if (scrollOffset < -totalLength) {
			scrollOffset = -totalLength;
		}
	}

	public int getCurrentItemIndex() {
		int currentItemPosition = 0;
		if (scrollOffset > 0) {
			currentItemPosition = 0;
		} else {
			currentItemPosition = (int) (Math.abs(scrollOffset) / itemHeight);
			// Rounds to the nearest item: with itemHeight 40, offset -105 gives 2 with remainder
			// 25, above 20, so item 3; -95 stays on item 2. Positive offsets skip the adapter,
			// this branch needs it.
			if (((int) (Math.abs(scrollOffset) % itemHeight)) > (itemHeight / 2)) {
				currentItemPosition += 1;
			}
			currentItemPosition = currentItemPosition > adapter.getItemCount() - 1 ? adapter
					.getItemCount() - 1 : currentItemPosition;
		}
		return currentItemPosition;
	}

	public String getCurrentItemString() {
		return adapter.getItem(getCurrentItemIndex());
	}

	public int getCurrentValue() {
		return adapter.getItemIndex(getCurrentItemIndex());
	}

	private float itemOffset(int index) {
		return itemHeight * index;
	}

	public void scrollToItem(int index) {
		scrollOffset = -itemOffset(index);
		postRedraw();
	}

	public void setCurrentValueIndex(int value) {
		int positionToItem = adapter.getItemPosition(value);
		scrollToItem(positionToItem);
	}

	public void setStartValue(int date) {
		adapter.onItemSelected(date);
		adapter.refreshWheel();
	}

	public void setCanScroll(boolean flag) {
		this.scrollEnabled = flag;
	}
}
