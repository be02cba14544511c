/*
 * Draws an integer count, or a colon for negative values, centred horizontally in white over two
 * offset black shadow layers. The text size follows the view's height, capped at 150 pixels, and
 * setCount schedules a redraw from any thread.
 */
package com.valrorel.live.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ShaderCountView extends View {

    private int count = 0;
    private Paint textPaint;
    private Paint shadowPaint;
    private Shader gradient;
    /**
     * Reused on every draw on older platforms, so no Rect is allocated per frame.
     */
    private Rect textBounds = new Rect();

    private int[] gradientColors = new int[]{Color.WHITE, Color.rgb(170, 170, 170)};

    public ShaderCountView(Context context, AttributeSet attrs){
        super(context, attrs);
        initPaints();
    }

    private void initPaints(){
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Copies anti-aliasing and centre alignment from textPaint; both paints must keep the same
        // alignment for the shadows to line up.
        shadowPaint = new Paint(textPaint);
        shadowPaint.setColor(Color.BLACK);

        gradient = new LinearGradient(0,0, 100, 100, gradientColors, null, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String text = null;
        int textSize, textX, textY;
        // Below API 11 the size comes from the visible rectangle: a 60-pixel-tall rect gives
        // textSize 57 and baseline 52.
        if (Build.VERSION.SDK_INT < 11) {
            getGlobalVisibleRect(textBounds);
            textSize = textBounds.bottom - textBounds.top - 3;
            textX = (textBounds.right - textBounds.left) / 2;
            textY = textSize - 5;
        } else {
            // From API 11 the canvas height drives the size: a 200-pixel canvas gives 200, capped
            // to 150 below, while the baseline stays at 190.
            textSize = canvas.getHeight();
            textX = canvas.getWidth() / 2;
            textY = canvas.getHeight() - 10;
        }
        textSize = textSize > 150 ? 150 : textSize;

        textPaint.setTextSize(textSize);
        shadowPaint.setTextSize(textSize);

        // Negative counts show a colon instead of a number.
        if (count >= 0) {
            text = "" + count;
            gradient = new LinearGradient(
                    canvas.getWidth() / 2 - textSize / 2, canvas.getHeight() / 2 - textSize / 2,
                    canvas.getWidth() / 2 - textSize / 2, canvas.getHeight() / 2 + textSize / 2,
                    gradientColors,
                    null,
                    Shader.TileMode.CLAMP);
        } else {
            text = ":";
            gradient = new LinearGradient(
                    canvas.getWidth() / 2 - textSize / 2, canvas.getHeight() / 2 - textSize / 2,
                    canvas.getWidth() / 2 + textSize / 2, canvas.getHeight() / 2,
                    gradientColors,
                    null,
                    Shader.TileMode.REPEAT);
        }
        textPaint.setColor(Color.WHITE);
        // The shadow is drawn twice, fainter at offset 2 and darker at offset 1, then the white
        // text on top; this order produces a soft drop shadow.
        shadowPaint.setAlpha(79);
        canvas.drawText(text, textX + 2, textY + 2, shadowPaint);
        shadowPaint.setAlpha(143);
        canvas.drawText(text, textX + 1, textY + 1, shadowPaint);
        canvas.drawText(text, textX, textY, textPaint);
    }

    public void setCount(int count){
        this.count = count;
        // postInvalidate lets callers update the count from a thread other than the UI thread.
        postInvalidate();
    }
}
