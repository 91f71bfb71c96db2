/*
 * Custom view that draws a gauge from a min, a max and a value. The setters store the number and
 * call invalidate, and onDraw recomputes the whole dial from the current size on every frame,
 * keeping only the paint and oval between frames. The coloured arc and the needle both come from
 * the same clamped fraction of the range.
 */
package app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.function.Function;

/**
 * Speedometer dial of the board: a 270 degree scale from min to max, a needle at the value, the
 * value text (through the speed text listener when one is set) and the unit.
 */
public class ItemDetails extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float min = 0f, max = 100f, value = 0f;
    private String unit = "";
    private Function speedTextListener;
    /** Colour of the scale; each speedometer kind sets its own. */
    protected int dialColor = Color.CYAN;

    public ItemDetails(Context context) {
        this(context, null);
    }

    public ItemDetails(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnit(String unit) { this.unit = unit == null ? "" : unit; invalidate(); }
    public void setMaxSpeed(float max) { this.max = max; invalidate(); }
    public void setRange(float min, float max) { this.min = min; this.max = max; invalidate(); }
    public void setValue(float value) { this.value = value; invalidate(); }
    public float getValue() { return value; }
    public void setSpeedTextListener(Function listener) { this.speedTextListener = listener; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dial fits the shorter side and is centred, and the oval is inset by one stroke so
        // the thick arc stays inside: a 320x400 view gives size 320, stroke 20 and an oval from
        // (20,60) to (300,340).
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 16;
        float left = (getWidth() - size) / 2 + stroke, top = (getHeight() - size) / 2 + stroke;
        oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        float range = max - min;
        // Values outside the range pin to an end, and an empty range (max equal to min) draws at 0
        // instead of dividing by zero; min 0, max 200 and value 50 give 0.25.
        float fraction = range == 0 ? 0 : Math.max(0f, Math.min(1f, (value - min) / range));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.DKGRAY);
        // Canvas angles start at 3 o'clock and turn clockwise, so 135 degrees is the lower left
        // and the 270 degree sweep ends at the lower right.
        canvas.drawArc(oval, 135f, 270f, false, paint);
        paint.setColor(dialColor);
        canvas.drawArc(oval, 135f, 270f * fraction, false, paint);
        float cx = oval.centerX(), cy = oval.centerY(), radius = oval.width() / 2;
        // The needle points at the end of the coloured arc: a fraction of 0.25 gives 135 + 67.5 =
        // 202.5 degrees.
        double angle = Math.toRadians(135f + 270f * fraction);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(stroke / 3);
        canvas.drawLine(cx, cy, cx + (float) (Math.cos(angle) * radius), cy + (float) (Math.sin(angle) * radius), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 7);
        // The listener receives the value as a boxed Float; without a listener the value is
        // rounded to a whole number in the default locale.
        Object text = speedTextListener != null ? speedTextListener.apply(value) : String.format("%.0f", value);
        canvas.drawText(text.toString(), cx, cy + size / 4, paint);
        paint.setTextSize(size / 12);
        canvas.drawText(unit, cx, cy + size / 4 + size / 9, paint);
    }
}
