package com.valrorel.fragment.swipfragment;

import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The drag helper of SwipeBackLayout: support-v4's ViewDragHelper does the dragging and
 * settling, and this class adds the edge size the layout sets and decides which edges a touch
 * started at.
 */
public class SwipeDragHelper {

    public abstract static class Callback {

        public abstract boolean tryCapture(int pointerId);

        public int getHorizontalDragRange() {
            return 0;
        }

        public int getVerticalDragRange() {
            return 0;
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public void onViewDragStateChanged(int state) {
        }

        public int clampViewPositionHorizontal(View child, int left) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top) {
            return 0;
        }
    }

    private final ViewGroup parent;
    private final ViewDragHelper helper;
    private int edgeSize;
    private int trackingEdges;
    private int downPointerId = -1;
    private int downEdges;

    private SwipeDragHelper(ViewGroup parent, final Callback callback) {
        this.parent = parent;
        this.edgeSize = (int) (20 * parent.getResources().getDisplayMetrics().density + 0.5f);
        this.helper = ViewDragHelper.create(parent, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return callback.tryCapture(pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return callback.getHorizontalDragRange();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return callback.getVerticalDragRange();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                callback.onViewPositionChanged(changedView, left, top, dx, dy);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                callback.onViewReleased(releasedChild, xvel, yvel);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                callback.onViewDragStateChanged(state);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return callback.clampViewPositionHorizontal(child, left);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return callback.clampViewPositionVertical(child, top);
            }
        });
    }

    public static SwipeDragHelper create(ViewGroup parent, Callback callback) {
        return new SwipeDragHelper(parent, callback);
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        trackingEdges = edgeFlags;
        helper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setMinVelocity(float minVel) {
        helper.setMinVelocity(minVel);
    }

    /** Remembers at which edges (SwipeBackLayout's EDGE_ flags) a new touch starts. */
    private void recordDown(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            int index = ev.getActionIndex();
            float x = ev.getX(index);
            float y = ev.getY(index);
            int edges = 0;
            if (x < edgeSize) {
                edges |= ViewDragHelper.EDGE_LEFT;
            }
            if (x > parent.getWidth() - edgeSize) {
                edges |= ViewDragHelper.EDGE_RIGHT;
            }
            if (y > parent.getHeight() - edgeSize) {
                edges |= ViewDragHelper.EDGE_BOTTOM;
            }
            downPointerId = ev.getPointerId(index);
            downEdges = edges & trackingEdges;
        }
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        recordDown(ev);
        return helper.shouldInterceptTouchEvent(ev);
    }

    public void processTouchEvent(MotionEvent ev) {
        recordDown(ev);
        helper.processTouchEvent(ev);
    }

    public int getViewDragState() {
        return helper.getViewDragState();
    }

    public boolean continueSettling() {
        return helper.continueSettling(true);
    }

    public boolean isEdgeTouched(int edges, int pointerId) {
        return pointerId == downPointerId && (downEdges & edges) != 0;
    }

    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        return helper.settleCapturedViewAt(finalLeft, finalTop);
    }
}
