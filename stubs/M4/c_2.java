// Stand-in for the chart library's zoom tool (AChartEngine, not served).
package M4;

import java.util.ArrayList;

import J4.d_2;

public class c_2 {
    public boolean c;
    /** Zoom rate. */
    public float d;
    public ArrayList e;

    public c_2(d_2 chart) {
    }
}
