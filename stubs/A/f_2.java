// Stand-in for the chart library's check (AChartEngine, not served) that a chart is a time/XY chart the
// touch helpers can steer.
package A;

public final class f_2 {
    public static boolean v(Object chart) {
        return chart instanceof J4.d_2;
    }
}
