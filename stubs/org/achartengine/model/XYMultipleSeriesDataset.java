// Stand-in for the chart library's multi-series dataset (AChartEngine, not served).
package org.achartengine.model;

import java.util.List;

public class XYMultipleSeriesDataset {
    /** The series, in drawing order. */
    public List<TimeSeries> w;

    /** Number of series. */
    public int b() {
        // w starts null here, unlike the library's empty list.
        return w.size();
    }
}
