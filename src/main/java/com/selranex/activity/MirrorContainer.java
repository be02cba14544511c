/*
 * A LinearLayout that turns its children upside down while HudActivity.mirrored is true. It flips
 * both their drawing and the touch coordinates it passes on, so taps still land on the child drawn
 * under the finger.
 */
package com.selranex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MirrorContainer extends LinearLayout {

    public MirrorContainer(Context context) {
        super(context);
        // Clearing the will-not-draw flag lets onDraw run for this layout even without a
        // background.
        this.setWillNotDraw(false);
    }

    public MirrorContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
    }

    @SuppressLint("NewApi")
    public MirrorContainer(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving the matrix lets restore undo the flip, so it applies only to the children drawn
        // in between.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        if (HudActivity.mirrored) {
            // Scaling y by -1 about the vertical centre maps y to height - y: with height 400, a
            // child drawn at y 100 appears at 300. x is unchanged.
            canvas.scale(1, -1, this.getWidth() / 2, this.getHeight() / 2f);
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(HudActivity.mirrored) {
            // Touch y is mirrored the same way, with height 400 a touch at 50 is passed on as 350,
            // so hit testing matches what is drawn.
            ev.setLocation(ev.getX(), this.getHeight() - ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }
}
