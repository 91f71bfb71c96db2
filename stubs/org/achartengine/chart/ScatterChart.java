// Stand-in for the chart library's point-marker chart (AChartEngine, not served): the markers of the time chart.
package org.achartengine.chart;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ScatterChart {
    /** Marker size. */
    public float E;

    /**
     * Ignores both arguments and draws nothing, unlike AChartEngine's ScatterChart, which draws
     * point markers.
     */
    public ScatterChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
    }
}
