// Stand-in for the chart library's multi-series dataset (AChartEngine, not served).
package K4;

import java.util.List;

public class c_2 {
    /** The series, in drawing order. */
    public List<d_2> w;

    /** Number of series. */
    public int b() {
        return w.size();
    }
}
