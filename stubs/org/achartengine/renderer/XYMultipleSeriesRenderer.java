// Stand-in for the chart library's multi-series renderer (AChartEngine, not served): the chart's look,
// with one Y scale per series.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * No field has a default here, so the arrays, lists and maps start null, while the library's
 * constructor fills the per-scale range arrays and defaults.
 */
public class XYMultipleSeriesRenderer {
    /** Default font family name. */
    public static final String q0 = "sans-serif";

    /** Font family name. */
    public String w;
    public boolean x;
    public int y;
    public int z;
    public boolean A;
    public boolean B;
    /** Axis and label colour. */
    public int C;
    /** Label text size. */
    public float D;
    public boolean E;
    public float F;
    /** Whether the grid is drawn. */
    public boolean G;
    public boolean H;
    public boolean I;
    /** One renderer per series, by series index. */
    public ArrayList<XYSeriesRenderer> J;
    public boolean K;
    /** Margins: top, left, bottom, right. */
    public int[] L;
    public int M;
    /** Title under the time axis. */
    public String N;
    /** Title of each Y scale. */
    public String[] O;
    public float P;
    public double[] Q;
    public double[] R;
    public double[] S;
    public double[] T;
    /** Number of time labels. */
    public int U;
    /** Number of labels on each Y scale. */
    public int V;
    public HashMap W;
    public LinkedHashMap X;
    /** Pan along time, pan along Y, zoom along time, zoom along Y. */
    public boolean Y;
    public boolean Z;
    public boolean a0;
    public boolean b0;
    /** Background colour around and behind the plot. */
    public int c0;
    public LinkedHashMap d0;
    /** Point size. */
    public float e0;
    /** Grid colour of each Y scale. */
    public int[] f0;
    /** Number of Y scales. */
    public int g0;
    public Paint.Align h0;
    /** Side of each Y scale's labels (LEFT or RIGHT). */
    public Paint.Align[] i0;
    public float j0;
    public Paint.Align[] k0;
    public int l0;
    /** Label colour of each Y scale. */
    public int[] m0;
    public boolean n0;
    /** Number format of each Y scale. */
    public NumberFormat[] o0;
    public int p0;

    /** Whether panning is on. */
    public boolean h() {
        return Y || Z;
    }

    /** Whether zooming is on. */
    public boolean i() {
        return a0 || b0;
    }
}
