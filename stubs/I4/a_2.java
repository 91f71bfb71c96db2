// Stand-in for the chart library's chart view (AChartEngine, not served): a View that draws its chart.
package I4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import J4.d_2;
import L4.b_2;

public class a_2 extends View {
    /** The chart. */
    public d_2 w;
    /** Its renderer. */
    public b_2 x;
    /** Drawing bounds. */
    public Rect y;
    public Handler z;
    /** Zoom area. */
    public RectF A_3;
    public Paint B;
    /** Touch helper (c_2 or d_2). */
    public Object C;

    public a_2(Context context) {
        super(context);
    }

    public RectF getZoomRectangle() {
        return A_3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(y);
        w.draw(canvas, y.left, y.top, y.width(), y.height(), B);
    }
}
