// Stand-in for the chart library's time chart (AChartEngine, not served): draws each series of the
// dataset as a plain line over time, each against its own Y scale.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeChart {
    public final XYMultipleSeriesDataset dataset;
    /** The renderer. */
    public final XYMultipleSeriesRenderer x_3;
    /** Markers. */
    public ScatterChart E;
    /** Time label format. */
    public String F;

    public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.x_3 = renderer;
    }

    /** Draws the chart into the given area. */
    public void draw(Canvas canvas, int left, int top, int width, int height, Paint paint) {
        XYMultipleSeriesRenderer r = x_3;
        TimeSeries[] all;
        synchronized (dataset) {
            all = dataset.w.toArray(new TimeSeries[0]);
        }
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create(r.w, Typeface.NORMAL));
        paint.setTextSize(r.D);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(r.c0);
        canvas.drawRect(left, top, left + width, top + height, paint);
        float x0 = left + r.L[1] + 4 * r.D, x1 = left + width - r.L[3] - 4 * r.D;
        float y0 = top + r.L[0], y1 = top + height - r.L[2] - 3 * r.D;
        if (x1 <= x0 || y1 <= y0) {
            return;
        }
        // time range over all series
        double tMin = Double.MAX_VALUE, tMax = -Double.MAX_VALUE;
        // The time range is always fitted to the data, where AChartEngine uses an X range set on
        // the renderer.
        for (TimeSeries s : all) {
            if (s.b() > 0) {
                tMin = Math.min(tMin, s.d(0));
                tMax = Math.max(tMax, s.d(s.b() - 1));
            }
        }
        if (tMin > tMax) {
            tMin = tMax = System.currentTimeMillis();
        }
        if (tMax - tMin < 1000) {
            tMax = tMin + 1000;
        }
        paint.setColor(r.C);
        canvas.drawLine(x0, y1, x1, y1, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        // Without a format the labels are always H:mm:ss, where AChartEngine picks a format from
        // the span shown.
        SimpleDateFormat format = new SimpleDateFormat(F == null ? "H:mm:ss" : F);
        for (int i = 0; i < r.U; i++) {
            double t = tMin + (tMax - tMin) * i / Math.max(1, r.U - 1);
            float x = (float) (x0 + (x1 - x0) * (t - tMin) / (tMax - tMin));
            canvas.drawText(format.format(new Date((long) t)), x, y1 + 1.5f * r.D, paint);
        }
        canvas.drawText(r.N, (x0 + x1) / 2, y1 + 2.8f * r.D, paint);
        for (TimeSeries s : all) {
            int n = s.b();
            if (n == 0 || s.C >= r.J.size()) {
                continue;
            }
            // The Y range always comes from the series' values, where AChartEngine uses a Y range
            // set on the renderer.
            int scale = s.C;
            // each series has its own Y scale, from its lowest to its highest value
            double vMin = Double.MAX_VALUE, vMax = -Double.MAX_VALUE;
            float[] xy = new float[2 * n];
            for (int i = 0; i < n; i++) {
                double v = s.e(i);
                vMin = Math.min(vMin, v);
                vMax = Math.max(vMax, v);
                xy[2 * i] = (float) (x0 + (x1 - x0) * (s.d(i) - tMin) / (tMax - tMin));
                xy[2 * i + 1] = (float) v;
            }
            if (vMax - vMin < 1e-9) {
                vMin -= 1;
                vMax += 1;
            }
            for (int i = 0; i < n; i++) {
                xy[2 * i + 1] = (float) (y1 - (y1 - y0) * (xy[2 * i + 1] - vMin) / (vMax - vMin));
            }
            boolean leftSide = r.k0[scale] != Paint.Align.RIGHT;
            float axisX = leftSide ? x0 : x1;
            paint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (int i = 0; i < r.V; i++) {
                double v = vMin + (vMax - vMin) * i / Math.max(1, r.V - 1);
                float y = (float) (y1 - (y1 - y0) * (v - vMin) / (vMax - vMin));
                if (r.G && scale == 0) {
                    paint.setColor(r.f0[scale]);
                    canvas.drawLine(x0, y, x1, y, paint);
                }
                paint.setColor(r.m0[scale]);
                canvas.drawText(r.o0[scale].format(v), axisX + (leftSide ? -4 : 4), y, paint);
            }
            canvas.drawText(r.O[scale], axisX + (leftSide ? -4 : 4), y0 + scale / 2 * r.D * 1.2f + r.D, paint);
            paint.setColor(r.J.get(scale).w);
            paint.setStrokeWidth(2 * r.J.get(scale).A);
            for (int i = 1; i < n; i++) {
                canvas.drawLine(xy[2 * i - 2], xy[2 * i - 1], xy[2 * i], xy[2 * i + 1], paint);
            }
            if (n == 1) {
                canvas.drawCircle(xy[0], xy[1], E == null ? 3 : E.E, paint);
            }
            paint.setStrokeWidth(0);
        }
    }
}
