// Stand-in for the chart library's per-series renderer (AChartEngine, not served): how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

import java.util.ArrayList;

public class XYSeriesRenderer {
    /** Line colour. */
    public int w;
    public PointStyle x;
    public ArrayList y;
    public int z;
    /** Line width. */
    public float A;
    public float B;
    public float C;
    public float D;
    public Paint.Align E;
    public int F;
}
