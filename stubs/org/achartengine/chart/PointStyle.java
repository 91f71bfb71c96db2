// Stand-in for the chart library's point marker styles (AChartEngine, not served).
package org.achartengine.chart;

public enum PointStyle {
    /**
     * Three bare constants, where AChartEngine names marker shapes such as X, CIRCLE and SQUARE.
     */
    A, B, C
}
