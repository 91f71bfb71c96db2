// Stand-in for the chart library's touch helper for old Android versions (AChartEngine, not served):
// holds the view, renderer and pan of the chart.
package org.achartengine;

import android.graphics.RectF;

import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.tools.Pan;

/**
 * Handles no touches, unlike AChartEngine's TouchHandlerOld, which pans the chart.
 */
public class TouchHandlerOld {
    public XYMultipleSeriesRenderer a;
    public RectF d;
    public Pan e;
    public GraphicalView f;
}
