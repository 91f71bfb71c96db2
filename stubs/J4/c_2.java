// Stand-in for the chart library's point-marker chart (AChartEngine, not served): the markers of the time chart.
package J4;

import L4.b_2;

public class c_2 {
    /** Marker size. */
    public float E;

    public c_2(K4.c_2 dataset, b_2 renderer) {
    }
}
