// Stand-in for the chart library's time series (AChartEngine, not served): the points of one value over time.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Extends no XYSeries, unlike AChartEngine's TimeSeries, so it has none of that class's methods.
 */
public class TimeSeries {
    /** Title of the series. */
    public String w;
    /** Index of the Y scale the series is drawn against. */
    public int C;
    private final ArrayList<Double> xs = new ArrayList<>();
    private final ArrayList<Double> ys = new ArrayList<>();
    private final TreeMap<Double, Double> points = new TreeMap<>();

    public TimeSeries(String title) {
        this.w = title;
    }

    /** Appends the point (x, y). */
    public synchronized void a(double x, double y) {
        xs.add(x);
        ys.add(y);
        points.put(x, y);
    }

    /** Number of points. */
    public synchronized int b() {
        return xs.size();
    }

    /** The points with x1 <= x <= x2, by x. */
    public synchronized SortedMap<Double, Double> c(double x1, double x2) {
        return new TreeMap<>(points.subMap(x1, true, x2, true));
    }

    /** X of the point at index i. */
    public synchronized double d(int i) {
        return xs.get(i);
    }

    /** Y of the point at index i. */
    public synchronized double e(int i) {
        return ys.get(i);
    }
}
