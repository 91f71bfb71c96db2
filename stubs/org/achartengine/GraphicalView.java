// Stand-in for the chart library's chart view (AChartEngine, not served): a View that draws its chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import org.achartengine.chart.TimeChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
    /** The chart. */
    public TimeChart w;
    /** Its renderer. */
    public XYMultipleSeriesRenderer x;
    /** Drawing bounds. */
    public Rect y;
    public Handler z;
    /** Zoom area. */
    public RectF A_3;
    public Paint B;
    /** Touch helper (TouchHandler or TouchHandlerOld). */
    public Object C;

    public GraphicalView(Context context) {
        super(context);
    }

    public RectF getZoomRectangle() {
        return A_3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(y);
        // Draws the chart only, with no zoom buttons, which AChartEngine's view adds when the
        // renderer enables them.
        w.draw(canvas, y.left, y.top, y.width(), y.height(), B);
    }
}
