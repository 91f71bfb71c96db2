// Stand-in for the chart library's pan tool (AChartEngine, not served).
package M4;

import J4.d_2;

public class b_2 {
    public b_2(d_2 chart) {
    }
}
