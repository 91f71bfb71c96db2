// Stand-in for the chart library's point marker styles (AChartEngine, not served).
package L4;

public enum a_2 {
    A, B, C
}
