// Stand-in for the chart library's zoom tool (AChartEngine, not served).
package org.achartengine.tools;

import org.achartengine.chart.TimeChart;

import java.util.ArrayList;

public class Zoom {
    public boolean c;
    /** Zoom rate. */
    public float d;
    public ArrayList e;

    /**
     * Ignores the chart and sets nothing.
     */
    public Zoom(TimeChart chart) {
    }
}
