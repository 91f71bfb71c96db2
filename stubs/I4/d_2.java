// Stand-in for the chart library's touch helper for old Android versions (AChartEngine, not served):
// holds the view, renderer and pan of the chart.
package I4;

import android.graphics.RectF;

import L4.b_2;

public class d_2 {
    public b_2 a;
    public RectF d;
    public M4.b_2 e;
    public a_2 f;
}
