// Stand-in for the chart library's pan tool (AChartEngine, not served).
package org.achartengine.tools;

import org.achartengine.chart.TimeChart;

public class Pan {
    /**
     * Ignores the chart, which the library keeps.
     */
    public Pan(TimeChart chart) {
    }
}
