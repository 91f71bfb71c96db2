/*
 * Paints the whole view with two gradients multiplied together. They are rebuilt on every draw, so
 * they follow the current size and hue; setHue changes only the hue and asks for a redraw.
 */
package com.ralvavio.main.almelio.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The colour picker's saturation/value square for one hue: saturation grows from left to right,
 * value from bottom to top.
 */
public class DialogSquare extends View {
    public final Paint paint = new Paint();
    /**
     * Hue, saturation, value. Saturation and value stay at 1, so HSVToColor gives the pure hue for
     * the right edge.
     */
    public final float[] color = {1f, 1f, 1f};

    public DialogSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Shader value = new LinearGradient(0f, 0f, 0f, getMeasuredHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(0f, 0f, getMeasuredWidth(), 0f, Color.WHITE, Color.HSVToColor(color), Shader.TileMode.CLAMP);
        // MULTIPLY makes the top left white, the top right the pure hue and the whole bottom edge
        // black.
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0f, 0f, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    public void setHue(float hue) {
        color[0] = hue;
        invalidate();
    }
}
