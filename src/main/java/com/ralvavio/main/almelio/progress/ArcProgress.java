/*
 * Draws a round gauge from plain fields; each setter changes one of them and calls invalidate, so
 * every change repaints. onDraw fits a square oval into the view, turns the gauge style into a
 * sweep and a start angle, and clamps the progress to a 0–1 fraction. It then paints the track,
 * the filled part, the needle and the two text lines, in that order.
 */
package com.ralvavio.main.almelio.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc gauge: an arc from min to max, filled up to the progress, with the value and its unit in the
 * middle. Below warn1 the fill takes warn1 colour, above warn2 the warn2 colour. The gauge style
 * sets how far the arc sweeps (style 1 a half circle, each style up to 7 a further 30 degrees).
 */
public class ArcProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float min = 0f, max = 100f, progress = 0f, warn1 = 0f, warn2 = 100f;
    private float strokeWidth = 18f, upText = 40f;
    private int finishedColor = Color.CYAN, unfinishedColor = Color.DKGRAY, needleColor = Color.WHITE;
    private int warn1Color = Color.YELLOW, warn2Color = Color.RED, textColor = Color.WHITE;
    private int gaugeStyle = 6;
    private boolean showArc = true, showNeedle = true, showText = true, showUnit = true, showDecimal, useGradientColor;
    private String suffixText = "";

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMin(float min) { this.min = min; invalidate(); }
    public void setMax(float max) { this.max = max; invalidate(); }
    public void setProgress(float progress) { this.progress = progress; invalidate(); }
    public float getProgress() { return progress; }
    public void setNeedlecolor(int color) { this.needleColor = color; invalidate(); }
    public void setShowArc(boolean show) { this.showArc = show; invalidate(); }
    public void setShowDecimal(boolean show) { this.showDecimal = show; invalidate(); }
    public void setFinishedStrokeColor(int color) { this.finishedColor = color; invalidate(); }
    public void setUnfinishedStrokeColor(int color) { this.unfinishedColor = color; invalidate(); }
    public void setGaugeStyle(int style) { this.gaugeStyle = style; invalidate(); }
    public int getGaugeStyle() { return gaugeStyle; }
    public void setShowNeedle(boolean show) { this.showNeedle = show; invalidate(); }
    public void setShowUnit(boolean show) { this.showUnit = show; invalidate(); }
    public void setStrokeWidth(float width) { this.strokeWidth = width; invalidate(); }
    public void setTextColor(int color) { this.textColor = color; invalidate(); }
    public void setShowText(boolean show) { this.showText = show; invalidate(); }
    public void setUpText(float textSize) { this.upText = textSize; invalidate(); }
    public void setWarn1(float value) { this.warn1 = value; invalidate(); }
    public void setWarn2(float value) { this.warn2 = value; invalidate(); }
    public void setwarn1color(int color) { this.warn1Color = color; invalidate(); }
    public void setwarn2color(int color) { this.warn2Color = color; invalidate(); }
    public void setSuffixText(String text) { this.suffixText = text == null ? "" : text; invalidate(); }
    public void setUseGradientColor(boolean use) { this.useGradientColor = use; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + strokeWidth / 2;
        float top = (getHeight() - size) / 2 + strokeWidth / 2;
        // The oval is the largest centred square, inset by half the stroke so the stroke stays
        // inside the view: a 300 by 200 view with stroke 18 gives size 200 and an oval from (59,
        // 9) to (241, 191).
        oval.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
        // Style is clamped to 1..7, so style 1 sweeps 180 degrees, the default 6 sweeps 330 and 7
        // a full circle. Canvas angles run clockwise from 3 o'clock, so start centres the gap on
        // the bottom, e.g. 90 + (360 - 330) / 2 = 105.
        float sweep = 150f + 30f * Math.max(1, Math.min(gaugeStyle, 7));
        float start = 90f + (360f - sweep) / 2;
        float range = max - min;
        // Equal min and max give 0 instead of a division by zero, and values outside the range pin
        // to an end: min 0, max 200, progress 250 gives 1.
        float fraction = range == 0 ? 0 : Math.max(0f, Math.min(1f, (progress - min) / range));

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        if (showArc) {
            paint.setColor(unfinishedColor);
            // The track's colour gets alpha 90; the next setColor replaces that alpha with the
            // fill colour's own.
            paint.setAlpha(90);
            canvas.drawArc(oval, start, sweep, false, paint);
            // The warning choice compares the raw progress with warn1 and warn2, not the fraction.
            // With useGradientColor it is ignored, and the fill blends from finishedColor to
            // warn2Color along the fraction.
            int fill = progress < warn1 ? warn1Color : progress > warn2 ? warn2Color : finishedColor;
            paint.setColor(useGradientColor ? blend(finishedColor, warn2Color, fraction) : fill);
            canvas.drawArc(oval, start, sweep * fraction, false, paint);
        }
        float cx = oval.centerX(), cy = oval.centerY();
        if (showNeedle) {
            double angle = Math.toRadians(start + sweep * fraction);
            float radius = oval.width() / 2;
            paint.setColor(needleColor);
            paint.setStrokeWidth(Math.max(2f, strokeWidth / 4));
            // The needle ends on the arc's centre line at the same angle as the end of the fill;
            // cos and sin match the clockwise canvas angles because y grows downward.
            canvas.drawLine(cx, cy, cx + (float) (Math.cos(angle) * radius), cy + (float) (Math.sin(angle) * radius), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        if (showText) {
            paint.setTextSize(upText);
            // The value sits a third of the text size below the centre so it reads as centred.
            // String.format uses the default locale, so the decimal sign may be a comma.
            canvas.drawText(String.format(showDecimal ? "%.1f" : "%.0f", progress), cx, cy + upText / 3, paint);
        }
        if (showUnit) {
            paint.setTextSize(upText / 2);
            canvas.drawText(suffixText, cx, cy + upText, paint);
        }
    }

    /**
     * Interpolates each channel linearly, so fraction 0.5 between black and red gives (127, 0, 0).
     * Alpha is dropped, because Color.rgb is opaque.
     */
    private static int blend(int from, int to, float fraction) {
        return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }
}
