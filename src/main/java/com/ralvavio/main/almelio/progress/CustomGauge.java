/*
 * Draws the bar from fields that its setters change and then repaint. It paints a translucent
 * track in the divider colour across the full width, then the filled part in the stroke colour up
 * to the clamped fraction, then three dividers.
 */
package com.ralvavio.main.almelio.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar gauge: a horizontal track from the start value to the end value, filled up to the progress,
 * with divider marks at each quarter. A gauge that is the only item gets a thicker bar.
 */
public class CustomGauge extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float startValue = 0f, endValue = 100f, progress = 0f;
    private int strokeColor = Color.CYAN, dividerColor = Color.GRAY;
    private boolean oneItem;

    public CustomGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartValue(float value) { this.startValue = value; invalidate(); }
    public void setEndValue(float value) { this.endValue = value; invalidate(); }
    public void setProgress(float progress) { this.progress = progress; invalidate(); }
    public float getProgress() { return progress; }
    public void setStrokeColor(int color) { this.strokeColor = color; invalidate(); }
    public void setDividerColor(int color) { this.dividerColor = color; invalidate(); }
    public void setOneItem(boolean oneItem) { this.oneItem = oneItem; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        // The bar is half the view's height for a single item and a quarter otherwise, centred
        // vertically: an 80 px tall view gives a 20 px bar from 30 to 50.
        float barHeight = h / (oneItem ? 2f : 4f);
        float top = (h - barHeight) / 2;
        float range = endValue - startValue;
        // An empty range draws no fill, and a progress outside start..end pins to an empty or a
        // full bar.
        float fraction = range == 0 ? 0 : Math.max(0f, Math.min(1f, (progress - startValue) / range));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dividerColor);
        paint.setAlpha(90);
        canvas.drawRect(0, top, w, top + barHeight, paint);
        // setColor resets the alpha, so the fill and the dividers use their colours' own alpha
        // rather than 90.
        paint.setColor(strokeColor);
        canvas.drawRect(0, top, w * fraction, top + barHeight, paint);
        paint.setColor(dividerColor);
        paint.setStrokeWidth(2f);
        for (int i = 1; i < 4; i++) {
            // The lines at a quarter, a half and three quarters of the width reach a quarter bar
            // height past each edge, from 25 to 55 in the 80 px example.
            canvas.drawLine(w * i / 4, top - barHeight / 4, w * i / 4, top + barHeight * 1.25f, paint);
        }
    }
}
