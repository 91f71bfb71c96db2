// Stand-in for the chart library's per-series renderer (AChartEngine, not served): how one series is drawn.
package L4;

import android.graphics.Paint;

import java.util.ArrayList;

public class d_2 {
    /** Line colour. */
    public int w;
    public a_2 x;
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
