/*
 * View whose scroll position is driven by a ScrollEngine animator: each start method restarts the
 * animator and invalidates, then computeScroll copies the animator position on every frame through
 * setScrollPosition and keeps redrawing until it stops. A Handler runs queued ScrollSteps one
 * after another (message 1) and tells the listener that scrolling settled 200 ms after the
 * animator goes idle (message 2). Subclasses can reinterpret the position by overriding
 * setScrollPosition.
 */
package com.pelvenor.scroll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.pelvenor.base.BaseView;

import java.util.LinkedList;

/**
 * 支持动画滚动和按步骤滚动的View
 */
public class ScrollableView extends BaseView {

	/**
	 * 待执行的滚动步骤
	 */
	private LinkedList<ScrollStep> moveQueue;

	/**
	 *滚动监听
	 */
	private ScrollListener scrollListener;

	/**
	 * 滚动动画
	 */
	protected ScrollEngine scroller;

	/**
	 * 是否需要回调滚动结束
	 */
	private boolean callbackPending;

	/**
	 * 是否正在触摸
	 */
	private boolean touching;

	/**
	 * 处理下一步骤和滚动结束的消息
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				runNextStep();
				break;
			case 2:
				dispatchScrollEnd();
				break;
			default:
				break;
			}
		}
	};

	public ScrollableView(Context context) {
		super(context);
	}

	public ScrollableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化步骤队列和滚动动画
	 * 
	 * @param context
	 */	
	@Override
	protected void onInit(Context context) {
		super.onInit(context);
		moveQueue = new LinkedList<ScrollStep>();
		scroller = new ScrollEngine(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a touch-down arms the end callback, so onScrollFinished fires once per touch
			// and only for scrolling that followed a touch.
			callbackPending = true;
			touching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			touching = false;
			break;
		}
		// Not consuming the event means this class alone receives only the ACTION_DOWN of a
		// gesture; subclasses that return true get the rest.
		return false;
	}

	/**
	 * 用指定的插值器重新创建滚动动画
	 * 
	 * @param context
	 * @param interpolator 动画插值器
	 */	
	protected void initScroller(Context context, Interpolator interpolator) {
		scroller = new ScrollEngine(context, interpolator);
	}

	/**
	 * 平滑滚动
	 * 
	 * @param x
	 * @param y
	 * @param duration
	 */
	public void smoothScrollTo(int x, int y, int duration) {
		// Turns an absolute target into a delta from the animator's position: current x 30 and
		// target 100 start a scroll of 70.
		startScrollTo(x - scroller.getCurrentX(), y - scroller.getCurrentY(), duration);
	}

	/**
	 * 平滑滚动
	 * 
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 * @param duration
	 */
	public void smoothScrollBy(int startX, int startY, int endX, int endY,
			int duration) {
		// Converts endpoints into totals: from (0, 10) to (0, 50) becomes a total of (0, 40).
		startScrollBy(startX, startY, endX - startX, endY - startY, duration);
	}

	/**
	 * 从(startX, startY)开始，在duration内滚动totalX, totalY的距离
	 * 
	 * @param startX
	 * @param startY
	 * @param totalX
	 * @param totalY
	 * @param duration
	 */
	public void startScrollBy(int startX, int startY, int totalX, int totalY,
			int duration) {
		// Aborting first replaces a running animation instead of letting two overlap.
		stopScroll();
		// Start and totals are negated because setScrollPosition scrolls to the negated animator
		// coordinates.
		scroller.startScrollFrom(-startX, -startY, -totalX, -totalY, duration);
		refresh();
	}

	/**
	 * 在duration内滚动x, y的距离
	 * 
	 * @param x
	 * @param y
	 * @param duration
	 */
	public void startScrollTo(int x, int y, int duration) {
		stopScroll();
		scroller.startScrollWithDuration(x, y, duration);
		refresh();
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * 手动停止滚动
	 */
	public void stopScroll() {
		scroller.abortScroll();
	}

	@Override
	public void computeScroll() {
		// Every draw cancels the pending end message, so message 2 arrives only after 200 ms with
		// no further draw once the animator is idle.
		scrollHandler.removeMessages(2);
		if (!scroller.isScrolling()) {
			scrollHandler.sendEmptyMessageDelayed(2, 200);
		} else {
			syncScrollPosition();
			// Requesting another redraw keeps computeScroll running while the animation lasts.
			postRedraw();
		}
	}

	/**
	 * 滚动停止后通知监听器
	 */
	private void dispatchScrollEnd() {
		// Skipped while the finger is down or when no touch armed it; clearing the flag stops
		// repeats on later idle draws.
		if (scrollListener != null && !touching && callbackPending) {
			scrollListener.onScrollFinished(this);
			callbackPending = false;
		}
	}

	/**
	 * 进行滚动位置的同步
	 */
	private void syncScrollPosition() {
		setScrollPosition(scroller.getCurrentX(), scroller.getCurrentY());
	}

	/**
	 * 手动重绘
	 */
	protected void postRedraw() {
		postInvalidate();
	}

	/**
	 * 请求重绘
	 */
	public void invalidateScroll() {
		postRedraw();
	}

	/**
	 * @return 当前滚动的X坐标
	 */
	protected int getCurrX() {
		return scroller.getCurrentX();
	}

	/**
	 * @return 当前滚动的Y坐标
	 */	
	protected int getCurrY() {
		return scroller.getCurrentY();
	}

	/**
	 * 设置位置
	 */
	public void setScrollPosition(int x, int y) {
		// Animator coordinates are negated: position (10, 20) scrolls the view to (-10, -20).
		super.scrollTo(-x, -y);
	}

	/**
	 * 依次执行一组滚动步骤
	 * 
	 * @param steps
	 */	
	public void playSteps(LinkedList<ScrollStep> steps) {
		// Stopping the animation and removing message 1 keeps an earlier sequence from advancing
		// the new queue.
		resetSteps();
		moveQueue.clear();
		moveQueue.addAll(steps);
		runNextStep();
	}

	/**
	 * 执行下一步
	 */
	private void runNextStep() {
		if (moveQueue == null || moveQueue.isEmpty())
			return;
		ScrollStep step = moveQueue.removeFirst();
		int animTime = step.getDuration();
		// Steps with a final X move to an absolute position, the others by a distance.
		if (step.hasFinalX()) {
			scrollStepTo(step);
		} else {
			scrollStepBy(step);
		}
		// The next step is scheduled after this step's duration whether or not its animation has
		// finished; an empty queue posts nothing.
		scrollHandler.sendEmptyMessageDelayed(1, animTime);
	}

	private void scrollStepBy(ScrollStep step) {
		startScrollTo(step.getDistanceX(), step.getDistanceY(), step.getDuration());
	}

	private void scrollStepTo(ScrollStep step) {
		smoothScrollTo(step.getFinalX(), step.getFinalY(), step.getDuration());
	}

	/**
	 * 重置的步骤
	 */
	private void resetSteps() {
		stopScroll();
		scrollHandler.removeMessages(1);
	}

	/**
	 * 设置滚动结束监听
	 * 
	 * @param l
	 */
	public void setScrollListener(ScrollListener l) {
		this.scrollListener = l;
	}

	public static interface ScrollListener {
		public void onScrollFinished(View view);
	}

}
