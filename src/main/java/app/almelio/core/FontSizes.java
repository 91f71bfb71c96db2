/*
 * Keeps the shared arc gauge text sizes and stroke widths in static fields and converts sp to
 * pixels for them; each setter overwrites the size that every reader sees.
 */
package app.almelio.core;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Text sizes for the arc gauges, in pixels. The board adapter keeps the size and stroke width of
 * the current arc style here.
 */
public final class FontSizes {

    public static float arcUpTextSize;
    public static int arcStrokeWidth;
    public static float arcOnlyUpTextSize;
    public static int arcOnlyStrokeWidth;

    /** sp to pixels with the screen's metrics. */
    public static float toPixels(float sp) {
        // Uses the system display metrics, so the result follows the device density and font
        // scale: with a scaled density of 2, 12 sp gives 24 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static void setArcTextSize(float sp) {
        arcUpTextSize = toPixels(sp);
    }

    public static void setArcOnlyTextSize(float sp) {
        arcOnlyUpTextSize = toPixels(sp);
    }
}
