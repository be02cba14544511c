/*
 * Frame layout that lets the user drag its content view off a screen edge to close the hosting
 * fragment. attachToFragment moves the fragment's first root child into this layout; touches reach
 * a SwipeDragHelper only while enabled, and its callback records the dragged edge, clamps
 * movement, stores the content offset and scroll fraction, and settles the view on release.
 * onLayout places the content at that offset, drawChild paints edge shadows and a scrim that fades
 * as the drag proceeds, and once the fraction reaches 1 the fragment is closed.
 */
package com.valrorel.fragment.swipfragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selranex.R;
import com.valrorel.activity.LibraryActivity;

public class SwipeBackLayout extends FrameLayout {

    /**
     * 边缘左
     */
    public static final int EDGE_LEFT = 1 << 0;

    /**
     * 边缘右
     */
    public static final int EDGE_RIGHT = 1 << 1;

    /**
     * 边缘底部
     */
    public static final int EDGE_BOTTOM = 1 << 3;

    /**
     * 边缘所有
     */
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT | EDGE_BOTTOM;

    /**
     * Holds the single edges 1, 2 and 8 and their union EDGE_ALL, 11; EDGE_BOTTOM sits at bit 3,
     * not bit 2.
     */
    private static final int[] edgeFlags = new int[] { EDGE_LEFT, EDGE_RIGHT, EDGE_BOTTOM, EDGE_ALL };

    /**
     * 阈值
     */
    private float threshold = 0.3f;

    /**
     * 是否捕获手势
     */
    private boolean enabled = false;

    /**
     * 内容View
     */
    private View contentView;

    /**
     * 手势辅助
     */
    private SwipeDragHelper dragHelper = SwipeDragHelper.create(this, new SwipeDragCallback());

    /**
     * 拖拽阴影
     */
    private Drawable leftShadow;
    private Drawable rightShadow;
    private Drawable bottomShadow;

    /**
     * 滑动百分比和阴影
     */
    private float scrollPercent;
    /**
     * Set in computeScroll to 1 - scrollPercent, so the scrim fades from full to none as the drag
     * goes from 0 to 1.
     */
    private float shadowAlpha;
    /**
     * Default scrim color: alpha 0x99 (153 of 255) over black; drawChild scales that alpha by
     * shadowAlpha and keeps the RGB bits.
     */
    private int shadowColor = 0x99000000;

    /**
     * 子View的点击区域
     */
    private Rect hitRect = new Rect();

    /**
     * 跟踪的边缘
     */
    private int trackingEdges;

    /**
     * 内容视图的左/上边界
     */
    private int contentLeft;
    /**
     * contentLeft and contentTop are written by onViewPositionChanged and applied in onLayout;
     * both start at 0, so the content sits at the origin until dragged.
     */
    private int contentTop;

    /**
     * 是否正在布局
     */
    private boolean inLayout;

    /**
     * 当前拖动的边缘
     */
    private int edgeFlag;

    /**
     * 回调方法
     */
    private SwipeListener listener;

    /**
     * 监听滑动
     */
    public interface SwipeListener {
    }

    /**
     * Set by attachToFragment and cleared once the fragment is closed at scrollPercent 1, so the
     * close runs only once.
     */
    private SwipeBackFragment fragment;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.SwipeBackLayoutStyle);
    }

    public SwipeBackLayout(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SwipeBackLayout, defStyle,
                R.style.SwipeBackLayout);
        // Index 0 of the styled attributes is the edge size; the -1 default leaves the helper's
        // own edge size unless the style gives a positive value.
        final int edgeSize = array.getDimensionPixelSize(0, -1);
        if (edgeSize > 0) {
            dragHelper.setEdgeSize(edgeSize);
        }
        // Only the left edge is tracked, so drawChild paints just the left shadow and only a
        // left-edge touch can start a drag.
        trackingEdges = EDGE_LEFT;
        dragHelper.setEdgeTrackingEnabled(trackingEdges);
        // Indices 1 to 3 are the left, right and bottom shadow drawables, falling back to the
        // bundled frame_shadow resources.
        int shadowLeftResId = array.getResourceId(1, R.drawable.frame_shadow_left);
        int shadowRightResId = array.getResourceId(2, R.drawable.frame_shadow_right);
        int shadowBottomResId = array.getResourceId(3, R.drawable.frame_shadow_bottom);
        this.setShadow(shadowLeftResId, EDGE_LEFT);
        this.setShadow(shadowRightResId, EDGE_RIGHT);
        this.setShadow(shadowBottomResId, EDGE_BOTTOM);
        array.recycle();
        final float density = getResources().getDisplayMetrics().density;
        // Fling threshold of 400 dp per second converted to pixels; at density 2 this is 800.
        final float minVel = 400 * density;
        dragHelper.setMinVelocity(minVel);
    }

    public final void setContentView(View view) {
        contentView = view;
    }

    /**
     * 停止捕获手势
     */
    public final void remove() {
        // Only turns off gesture handling; the content keeps its current position.
        enabled = false;
    }

    public final void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    /**
     * @param resId 设置左边或者右边或者底部阴影
     * @param edgeFlag  有效的值在EDGE_LEFT，EDGE_RIGHT，EDGE_BOTTOM
     */
    private void setShadow(int resId, int edgeFlag) {
        // Only the lowest matching bit is used, so a combined flag such as EDGE_ALL stores the
        // drawable as the left shadow.
        Drawable shadow = getResources().getDrawable(resId);
        if ((edgeFlag & EDGE_LEFT) != 0) {
            leftShadow = shadow;
        } else if ((edgeFlag & EDGE_RIGHT) != 0) {
            rightShadow = shadow;
        } else if ((edgeFlag & EDGE_BOTTOM) != 0) {
            bottomShadow = shadow;
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        // While disabled nothing is intercepted and children get events normally; an
        // ArrayIndexOutOfBoundsException from the helper is swallowed and counts as no intercept.
        if (enabled) {
            try {
                result = dragHelper.shouldInterceptTouchEvent(event);
            } catch (ArrayIndexOutOfBoundsException e) {
                // ignore
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both branches return true, so this layout consumes every touch that reaches it, but the
        // helper sees events only while enabled.
        if (!enabled) {
            return true;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the content view is positioned, at the drag offset with its measured size; inLayout
        // makes requestLayout calls made during this pass do nothing.
        inLayout = true;
        if (contentView != null) {
            contentView.layout(contentLeft, // l
                    contentTop, // t
                    contentLeft + contentView.getMeasuredWidth(), // r
                    contentTop + contentView.getMeasuredHeight()); // b
        }
        inLayout = false;
    }

    @Override
    public void requestLayout() {
        // Skipped while onLayout runs, so moving the content cannot start another layout pass from
        // inside one.
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Shadows are drawn around each child's hit rectangle before the child itself, just
        // outside its edges; e.g. the left shadow spans from left minus its intrinsic width up to
        // left.
        final boolean drawContent = (child == contentView);
        final Rect childRect = hitRect;
        child.getHitRect(childRect);
        // left
        if ((trackingEdges & SwipeBackLayout.EDGE_LEFT) != 0) {
            leftShadow.setBounds(childRect.left - leftShadow.getIntrinsicWidth(), childRect.top, childRect.left,
                    childRect.bottom);
            leftShadow.draw(canvas);
        }
        // rights
        if ((trackingEdges & SwipeBackLayout.EDGE_RIGHT) != 0) {
            rightShadow.setBounds(childRect.right, childRect.top, childRect.right + rightShadow.getIntrinsicWidth(),
                    childRect.bottom);
            rightShadow.draw(canvas);
        }
        // bottom
        if ((trackingEdges & SwipeBackLayout.EDGE_BOTTOM) != 0) {
            bottomShadow.setBounds(childRect.left, childRect.bottom, childRect.right, childRect.bottom
                    + bottomShadow.getIntrinsicHeight());
            bottomShadow.draw(canvas);
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        // The scrim is drawn only over the content child while the helper's drag state is nonzero;
        // e.g. scrollPercent 0.25 gives shadowAlpha 0.75 and alpha (int)(153 * 0.75) = 114.
        if (shadowAlpha > 0 && drawContent && dragHelper.getViewDragState() != 0) {
            int baseAlpha = (shadowColor & 0xFF000000) >>> 24;
            int imag = (int) (baseAlpha * shadowAlpha);
            int color = imag << 24 | (shadowColor & 0xFFFFFF);
            // The clip limits the scrim to the area the content has uncovered: for a left drag,
            // from 0 to the child's left edge across the full height.
            if ((edgeFlag & EDGE_LEFT) != 0) {
                canvas.clipRect(0, 0, child.getLeft(), getHeight());
            } else if ((edgeFlag & EDGE_RIGHT) != 0) {
                canvas.clipRect(child.getRight(), 0, getRight(), getHeight());
            } else if ((edgeFlag & EDGE_BOTTOM) != 0) {
                canvas.clipRect(child.getLeft(), child.getBottom(), getRight(), getHeight());
            }
            canvas.drawColor(color);
        }
        return result;
    }

    /**
     * 将View附加到Fragment上
     * @param fragment SwipeFragment
     */
    public final void attachToFragment(SwipeBackFragment fragment) {
        this.fragment = fragment;
        // Requires the fragment's view to exist, be a ViewGroup and have a first child; that child
        // is detached, placed inside this layout as the content, and this layout is then added
        // back to the root in its place.
        ViewGroup views = (ViewGroup) fragment.getView();
        ViewGroup decor = (ViewGroup) views.getChildAt(0);
        views.removeView(decor);
        this.addView(decor);
        setContentView(decor);
        views.addView(this);
    }

    @Override
    public void computeScroll() {
        // Recomputed on every scroll pass; while continueSettling reports more motion, another
        // animation frame is posted so the settle keeps running.
        shadowAlpha = 1 - scrollPercent;
        if (dragHelper.continueSettling()) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private final class SwipeDragCallback extends SwipeDragHelper.Callback {

        /**
         * 是否捕获
         */
        private boolean captured;

        @Override
        public boolean tryCapture(int pointerId) {
            // Captures only when the pointer started on a tracked edge; edgeFlag then records the
            // first of left, right, bottom that was touched, and later callbacks branch on it.
            boolean result = dragHelper.isEdgeTouched(trackingEdges, pointerId);
            if (result) {
                if (dragHelper.isEdgeTouched(EDGE_LEFT, pointerId)) {
                    edgeFlag = EDGE_LEFT;
                } else if (dragHelper.isEdgeTouched(EDGE_RIGHT, pointerId)) {
                    edgeFlag = EDGE_RIGHT;
                } else if (dragHelper.isEdgeTouched(EDGE_BOTTOM, pointerId)) {
                    edgeFlag = EDGE_BOTTOM;
                }
                if (listener != null) {
                    SwipeListener current = listener;
                    int edge = edgeFlag;
                }
                captured = true;
            }
            return result;
        }

        @Override
        public int getHorizontalDragRange() {
            // A bitmask, not a pixel length: 1 with the left-only tracking set in the constructor,
            // while the vertical range is 0.
            return trackingEdges & (EDGE_LEFT | EDGE_RIGHT);
        }

        @Override
        public int getVerticalDragRange() {
            return trackingEdges & EDGE_BOTTOM;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if ((edgeFlag & EDGE_LEFT) != 0) {
                // Fraction of the way off screen with the shadow width counted in; e.g. width
                // 1080, shadow 20 and left 330 give 330 / 1100 = 0.3, the threshold.
                scrollPercent = Math.abs((float) left / (contentView.getWidth() + leftShadow.getIntrinsicWidth()));
            } else if ((edgeFlag & EDGE_RIGHT) != 0) {
                scrollPercent = Math.abs((float) top / (contentView.getWidth() + rightShadow.getIntrinsicWidth()));
            } else if ((edgeFlag & EDGE_BOTTOM) != 0) {
                scrollPercent = Math.abs((float) top / (contentView.getHeight() + bottomShadow.getIntrinsicHeight()));
            }
            contentLeft = left;
            contentTop = top;
            invalidate();
            // captured works as a latch: set again whenever the fraction drops below threshold,
            // and cleared on the first dragging update (state 1) that crosses it while a listener
            // is set.
            if (scrollPercent < threshold && !captured) {
                captured = true;
            }
            if (listener != null && (dragHelper.getViewDragState() == 1)
                    && scrollPercent >= threshold && captured) {
                captured = false;
                SwipeListener current = listener;
            }
            // Only a resumed fragment is closed: a LibraryActivity host is told the swipe
            // finished, any other host gets closeWithAnimation.
            if (scrollPercent >= 1) {
                if (fragment != null && fragment.isResumed()) {
                    if (fragment.getActivity() instanceof LibraryActivity) {
                        ((LibraryActivity) fragment.getActivity()).onSwipeBackFinished();
                    } else {
                        fragment.closeWithAnimation();
                    }
                    fragment = null;
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            final int childWidth = releasedChild.getWidth();
            final int childHeight = releasedChild.getHeight();
            int left = 0;
            int top = 0;
            if ((edgeFlag & EDGE_LEFT) != 0) {
                // For a left drag, a rightward fling, or a still release with the fraction above
                // threshold, targets width + shadow + 10, past the clamp limit of width; e.g. 1080
                // + 20 + 10 = 1110 gives 1110 / 1100, over 1, the value at which
                // onViewPositionChanged closes the fragment. Otherwise the view returns to 0.
                left = xvel > 0 || xvel == 0 && scrollPercent > threshold ? childWidth
                        + leftShadow.getIntrinsicWidth() + 10 : 0;
            } else if ((edgeFlag & EDGE_RIGHT) != 0) {
                left = xvel < 0 || xvel == 0 && scrollPercent > threshold ? -(childWidth
                        + leftShadow.getIntrinsicWidth() + 10) : 0;
            } else if ((edgeFlag & EDGE_BOTTOM) != 0) {
                top = yvel < 0 || yvel == 0 && scrollPercent > threshold ? -(childHeight
                        + bottomShadow.getIntrinsicHeight() + 10) : 0;
            }
            dragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            if (listener != null) {
                SwipeListener current = listener;
                float percent = scrollPercent;
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left) {
            // Left drags stay between 0 and the child's width, right drags between minus the width
            // and 0; with no horizontal edge the view stays at 0.
            int ret = 0;
            if ((edgeFlag & EDGE_LEFT) != 0) {
                ret = Math.min(child.getWidth(), Math.max(left, 0));
            } else if ((edgeFlag & EDGE_RIGHT) != 0) {
                ret = Math.min(0, Math.max(left, -child.getWidth()));
            }
            return ret;
        }

        @Override
        public int clampViewPositionVertical(View child, int top) {
            // Only a bottom-edge drag moves vertically, and then only upward, between minus the
            // child's height and 0.
            int ret = 0;
            if ((edgeFlag & EDGE_BOTTOM) != 0) {
                ret = Math.min(0, Math.max(top, -child.getHeight()));
            }
            return ret;
        }
    }
}
