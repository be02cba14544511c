/*
 * Draws a square pie-style progress indicator: a white filled circle with a blue wedge that grows
 * clockwise from twelve o'clock. onMeasure fixes the side length in size, and onAttachedToWindow
 * creates the paints and rectangles. setCompletePercent turns a fraction into a sweep angle and
 * asks for a redraw, and onDraw paints both shapes from that shared state. onDraw uses the objects
 * made in onAttachedToWindow, so it needs attachment to have happened first.
 */
package com.valrorel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DownloadPercentView extends View {

    int size = 0;

    RectF arcBounds = null;
    Paint arcPaint = null;
    RectF ovalBounds = null;
    Paint ovalPaint = null;

    float sweepAngle = 0;

    public DownloadPercentView(Context context) {
        super(context);
    }

    public DownloadPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public DownloadPercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 先画个白色底色 
        ovalPaint.setAntiAlias(true);
        ovalPaint.setColor(Color.rgb(255, 255, 255));
        ovalPaint.setStyle(Paint.Style.FILL);
        ovalBounds.set(0, 0, size, size);
        canvas.drawOval(ovalBounds, ovalPaint);


        arcPaint.setAntiAlias(true);
        arcPaint.setColor(Color.rgb(6, 148, 224));
        arcPaint.setStyle(Paint.Style.FILL);
        arcBounds.set(0, 0, size, size);
        // A start angle of -90 is twelve o'clock, because 0 is three o'clock and angles grow
        // clockwise; useCenter true fills a wedge instead of drawing a ring segment.
        canvas.drawArc(arcBounds, -90, sweepAngle, true, arcPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        arcBounds = new RectF(0, 0, size, size);
        arcPaint = new Paint();

        ovalBounds = new RectF(0, 0, size, size);
        ovalPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // A measured size of 0 counts as unbounded so the other side decides; for example, width 0
        // and height 300 give size 300.
        w = (w == 0 ? Integer.MAX_VALUE : w);
        h = (h == 0 ? Integer.MAX_VALUE : h);

        size = (w < h ? w : h);

        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    /**
     *
     * 设置完成百分比，范围[0, 1.0]
     *
     * @param percent
     */
    public void setCompletePercent(float percent) {
        // For example, 0.25 becomes 90 degrees, a quarter wedge.
        sweepAngle = percent * 360;

        invalidate();
    }
}
