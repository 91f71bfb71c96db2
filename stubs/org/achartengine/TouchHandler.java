// Stand-in for the chart library's touch helper (AChartEngine, not served): holds the view, renderer,
// pan and zoom of the chart.
package org.achartengine;

import android.graphics.RectF;

import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.tools.Pan;
import org.achartengine.tools.Zoom;

/**
 * Handles no touches, unlike AChartEngine's TouchHandler, which pans and zooms the chart.
 */
public class TouchHandler {
    public XYMultipleSeriesRenderer a;
    public RectF f;
    public Pan g;
    public Zoom h;
    public GraphicalView i;
}
