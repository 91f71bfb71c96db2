// Stand-in for the chart library's touch helper (AChartEngine, not served): holds the view, renderer,
// pan and zoom of the chart.
package I4;

import android.graphics.RectF;

import L4.b_2;

public class c_2 {
    public b_2 a;
    public RectF f;
    public M4.b_2 g;
    public M4.c_2 h;
    public a_2 i;
}
