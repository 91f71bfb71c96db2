/*
 * Shows a live time chart of the data items chosen on the calling screen, with one series and one
 * Y scale per item. onCreate reads adapter positions from the POSITIONS intent extra and looks
 * each one up in the static dataAdapter. It adds each item's stored TimeSeries to a dataset that
 * the chart and the CSV exporter both use. One Timer runs a new DiagramRefreshTask every second
 * for each start and, when the auto-hide setting is on, an InactivityTimer whose timeout every
 * touch resets. The menu exports the dataset to CSV on a worker thread or saves a PNG snapshot of
 * the window.
 */
package com.ralvavio.main.almelio.activity;

import org.achartengine.GraphicalView;
import org.achartengine.TouchHandler;
import org.achartengine.TouchHandlerOld;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.ScatterChart;
import org.achartengine.chart.TimeChart;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.Pan;
import org.achartengine.tools.Zoom;

import app.events.MessageHandler;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.adimov.ecu.EcuDataPvLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.ralvavio.main.almelio.R;

import app.listeners.BaseThemedActivity;
import app.listeners.CallbackHolder;
import app.listeners.DiagramRefreshTask;
import app.listeners.ScanCompletedListener;

import tracking.ActivityTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TreeSet;

import app.almelio.core.CsvExportTask;
import app.almelio.core.CsvExporter;
import app.almelio.core.CsvFileNamer;
import app.almelio.core.InactivityTimer;

import androidx.core.view.WindowCompat;
import androidx.preference.PreferenceManager;

public class DiagramActivity extends BaseThemedActivity {

    /**
     * Adapter that the calling screen must set before starting this one; the POSITIONS extra
     * indexes into it.
     */
    public static ListAdapter dataAdapter = null;

    public GraphicalView chartView;
    public XYMultipleSeriesDataset dataset;
    public XYMultipleSeriesRenderer renderer;
    /**
     * One more than the number of positions, so three positions give 4; the value is passed to the
     * CSV exporter.
     */
    public int seriesCount;
    public InactivityTimer autoHideTask;
    /**
     * Ids of the chosen items, taken as the int at index 0 of each item. The set is rebuilt in
     * onCreate and handed to MainActivity.setSelectedPids.
     */
    public final TreeSet selectedPositions = new TreeSet<>();
    /**
     * Handler on the main looper, passed to the auto-hide timer, so anything it handles runs on
     * the UI thread.
     */
    public final transient MessageHandler uiHandler = new MessageHandler(this, Looper.getMainLooper(), 3);
    /**
     * Palette indexed by an item's key modulo its length; YELLOW and MAGENTA each appear twice, so
     * different keys can share a color.
     */
    public static final int[] seriesColors;
    /**
     * One timer per activity. A TimerTask can be scheduled only once, so each onStart schedules a
     * new refresh task, which onStop cancels.
     */
    public final Timer timer = new Timer();
    public DiagramRefreshTask refreshTask;
    /**
     * Three marker styles; the marker an item gets advances once per full pass through the
     * palette.
     */
    public static final PointStyle[] seriesMarkers;

    public DiagramActivity() {
        super();
        this.seriesCount = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.attach(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setActionBarTitle(R.string.str_title_dg);

        // Adapter positions chosen by the caller. A missing extra closes the screen before any
        // chart is built, and the back callback is still registered.
        int[] posArray = getIntent().getIntArrayExtra("POSITIONS");

        if (posArray == null) {
            finish();
            getOnBackPressedDispatcher().addCallback(new CallbackHolder(this, 0));
            return;
        }

        seriesCount = posArray.length + 1;
        dataset = new XYMultipleSeriesDataset();
        dataset.w = new ArrayList<>();
        // The renderer's per-scale arrays get one slot per position, while series renderers are
        // added later, one for each item that has a series.
        renderer = createRenderer(XYMultipleSeriesRenderer.q0, posArray.length);
        if (dataset == null || dataset.b() != renderer.J.size()) {
            throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
        } else {
            // The time chart is given a ScatterChart on the same dataset and renderer, and the
            // pattern string H:mm:ss.
            TimeChart chartData = new TimeChart(dataset, renderer);
            ScatterChart xAxis = new ScatterChart(dataset, renderer);
            xAxis.E = renderer.e0;
            chartData.E = xAxis;
            chartData.F = "H:mm:ss";
            // The GraphicalView's members are filled in directly, including its own Rect, RectF
            // and Paint, plus a Handler bound to the creating thread, which is the main thread in
            // onCreate.
            chartView = new GraphicalView(this);
            chartView.y = new Rect();
            chartView.A_3 = new RectF();
            chartView.B = new Paint();
            chartView.w = chartData;
            chartView.z = new Handler();
            chartView.x = chartData.x_3;
            // A zero c0 is replaced by the color of the freshly created Paint.
            if (chartView.x.c0 == 0) {
                chartView.x.c0 = chartView.B.getColor();
            }
            // If Build.VERSION.SDK cannot be parsed, the default of 7 stands and the newer
            // TouchHandler is used.
            int sdkVersion = 7;

            try {
                sdkVersion = Integer.valueOf(Build.VERSION.SDK);
            } catch (Exception e) {

            }

            // Below 7, the old handler gets only a Pan, and only when h() is true.
            if (sdkVersion < 7) {
                TimeChart data = chartView.w;
                TouchHandlerOld zoomHelper = new TouchHandlerOld();
                zoomHelper.d = new RectF();
                zoomHelper.f = chartView;
                zoomHelper.d = zoomHelper.f.getZoomRectangle();
                if (!(data instanceof TimeChart)) {
                    throw new ClassCastException();
                }

                zoomHelper.a = data.x_3;
                if (zoomHelper.a.h()) {
                    zoomHelper.e = new Pan(data);
                }

                chartView.C = zoomHelper;
            } else {
                // From 7 up, the handler gets a Pan when h() is true and a Zoom when i() is true.
                TimeChart data = chartView.w;
                TouchHandler zoomHelper = new TouchHandler();
                zoomHelper.f = new RectF();
                zoomHelper.i = chartView;
                zoomHelper.f = zoomHelper.i.getZoomRectangle();
                if (!(data instanceof TimeChart)) {
                    throw new ClassCastException();
                }

                zoomHelper.a = data.x_3;
                if (zoomHelper.a.h()) {
                    zoomHelper.g = new Pan(data);
                }

                if (zoomHelper.a.i()) {
                    Zoom zoom = new Zoom(data);
                    zoom.e = new ArrayList<>();
                    zoom.c = true;
                    zoom.d = 1.0F;
                    zoomHelper.h = zoom;
                }

                chartView.C = zoomHelper;
            }

            // Chart text size is half the default text size of a fresh EditText in this activity's
            // theme.
            float textSize = (new EditText(this)).getTextSize();
            renderer.D = textSize / 2.0F;
            renderer.N = this.getString(R.string.str_tick_dg);
            renderer.U = 5;
            renderer.V = 5;
            // Only the first scale gets DKGRAY in f0; the others keep the translucent gray set in
            // createRenderer.
            renderer.f0[0] = Color.DKGRAY;
            renderer.H = true;
            renderer.I = true;
            renderer.G = true;
            // A failure partway through the loop, including a null dataAdapter, is caught, and the
            // chart keeps the series added before it.
            try {
                long startAt = System.currentTimeMillis();
                TimeSeries dataSet;
                int i = 0;
                // Index of the next added series; items without a series are skipped
                int seriesIndex = 0;
                selectedPositions.clear();

                // Every non-null item adds its id to selectedPositions, even an item that has no
                // series.
                for (int posLen = posArray.length; i < posLen; ++i) {
                    int pos = posArray[i];
                    EcuDataPvLib curItem = (EcuDataPvLib) DiagramActivity.dataAdapter.getItem(pos);
                    if (curItem != null) {
                        int posPid = curItem.getAsInt(0);
                        selectedPositions.add(posPid);
                        dataSet = (TimeSeries) curItem.get("SERIES");
                        if (dataSet != null) {
                            // A series with no points gets one point at the start time, taken from
                            // the item's value at index 3. Without a numeric value it starts
                            // empty.
                            if (dataSet.b() < 1 && curItem.get(3) instanceof Number) {
                                dataSet.a(startAt, ((Number) curItem.get(3)).floatValue());
                            }

                            // The series index, dataset slot and renderer slot stay equal. When
                            // items are skipped, renderer arrays sized to all positions keep
                            // unused trailing slots.
                            dataSet.C = seriesIndex;
                            synchronized (dataset) {
                                dataset.w.add(seriesIndex, dataSet);
                            }

                            renderer.O[seriesIndex] = String.valueOf(curItem.get(4));
                            // Axis labels alternate sides: series 0 and 2 go on the left, and
                            // series 1 goes on the right.
                            renderer.k0[seriesIndex] = (seriesIndex % 2 == 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                            renderer.i0[seriesIndex] = (seriesIndex % 2 == 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                            // Color and marker use the item id as the key, or the adapter position
                            // when the id is 0. For example, key 20 gives color index 20 % 18 = 2
                            // (YELLOW) and marker index 20 / 18 % 3 = 1 (PointStyle.B).
                            renderer.m0[seriesIndex] = seriesColors[(posPid == 0 ? pos : posPid) % seriesColors.length];
                            // Each series renderer starts from fixed defaults, and its initial
                            // BLUE in w is then replaced by the palette color.
                            XYSeriesRenderer series = new XYSeriesRenderer();
                            series.w = Color.BLUE;
                            series.y = new ArrayList<>();
                            series.z = 6;
                            series.A = 1.0F;
                            series.B = 1.0F;
                            series.C = 10.0F;
                            series.D = 10.0F;
                            series.E = Paint.Align.CENTER;
                            series.F = Color.LTGRAY;
                            series.w = seriesColors[(posPid == 0 ? pos : posPid) % seriesColors.length];
                            series.x = seriesMarkers[(posPid == 0 ? pos : posPid) / seriesColors.length % seriesMarkers.length];
                            renderer.J.add(seriesIndex, series);
                            seriesIndex++;
                        }
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            // The chart fills a new root FrameLayout with the activity_root id, which the insets
            // call then looks up. The window is set to draw behind the system bars.
            FrameLayout layout = new FrameLayout(this);
            layout.setId(R.id.activity_root);
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            layout.addView(chartView, new FrameLayout.LayoutParams(-1, -1));
            setContentView(layout);
            applyInsetsToView(R.id.activity_root);

            // The selected ids go to MainActivity only after the loop has filled the set.
            MainActivity.setSelectedPids(selectedPositions);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (prefs.getBoolean("autohide_toolbar", false)) {
                // autohide_delay is stored as a string of seconds, so the default 15 gives 15000
                // ms; a non-numeric value throws NumberFormatException here.
                long delay = Integer.parseInt(prefs.getString("autohide_delay", "15")) * 1000L;
                autoHideTask = new InactivityTimer(this, uiHandler, delay);
                autoHideTask.resetTimeout();
                // The inactivity task shares the timer with the refresh task and runs every second
                // starting now. Touches reach it through dispatchTouchEvent and as the chart's
                // touch listener.
                timer.schedule(autoHideTask, 0L, 1000L);
                chartView.performClick();
                chartView.setOnTouchListener(autoHideTask);
            }
        }
        getOnBackPressedDispatcher().addCallback(new CallbackHolder(this, 0));
    }

    // Renderer with one Y axis scale per selected item
    private static XYMultipleSeriesRenderer createRenderer(Object typeface, int length) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.w = typeface.toString();
        renderer.x = true;
        renderer.y = Color.LTGRAY;
        renderer.z = Color.LTGRAY;
        renderer.A = true;
        renderer.B = true;
        renderer.C = Color.LTGRAY;
        renderer.D = 10.0F;
        renderer.E = true;
        renderer.F = 12.0F;
        renderer.G = false;
        renderer.H = false;
        renderer.I = false;
        renderer.J = new ArrayList<>();
        renderer.K = true;
        renderer.L = new int[] {20, 30, 10, 20};
        renderer.M = 15;
        renderer.N = "";
        renderer.P = 12.0F;
        renderer.U = 5;
        renderer.V = 5;
        renderer.p0 = 1;
        renderer.W = new HashMap<>();
        renderer.X = new LinkedHashMap<>();
        renderer.Y = true;
        renderer.Z = true;
        renderer.a0 = true;
        renderer.b0 = true;
        renderer.c0 = 0;
        renderer.d0 = new LinkedHashMap<>();
        renderer.e0 = 3.0F;
        renderer.h0 = Paint.Align.CENTER;
        renderer.j0 = 2.0F;
        renderer.l0 = Color.LTGRAY;
        // m0 gets a one-element array here, which is replaced below by one slot per scale.
        renderer.m0 = new int[] {Color.LTGRAY};
        renderer.n0 = true;
        renderer.g0 = length;
        renderer.O = new String[length];
        renderer.i0 = new Paint.Align[length];
        renderer.k0 = new Paint.Align[length];
        renderer.m0 = new int[length];
        renderer.o0 = new NumberFormat[length];
        renderer.Q = new double[length];
        renderer.R = new double[length];
        renderer.S = new double[length];
        renderer.T = new double[length];
        renderer.f0 = new int[length];
        for (int i = 0; i < length; i++) {
            renderer.m0[i] = Color.LTGRAY;
            renderer.o0[i] = NumberFormat.getNumberInstance();
            renderer.f0[i] = Color.argb(75, 200, 200, 200);
            // Q through T start at the largest positive or negative double, and d0 keeps these
            // four starting values for each scale.
            renderer.Q[i] = Double.MAX_VALUE;
            renderer.R[i] = -Double.MAX_VALUE;
            renderer.S[i] = Double.MAX_VALUE;
            renderer.T[i] = -Double.MAX_VALUE;
            renderer.d0.put(i, new double[] {renderer.Q[i], renderer.R[i], renderer.S[i], -Double.MAX_VALUE});
            renderer.O[i] = "";
            renderer.X.put(i, new HashMap<>());
            renderer.i0[i] = Paint.Align.CENTER;
            renderer.k0[i] = Paint.Align.LEFT;
        }
        return renderer;
    }

    /** Every touch on the window counts as activity, also one that a view consumes. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (autoHideTask != null) {
            autoHideTask.resetTimeout();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_diagram, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The auto-hide task is cancelled and cleared, so touches after this no longer reset it.
        if (autoHideTask != null) {
            autoHideTask.cancel();
            autoHideTask = null;
        }

        // The timer outlives stop and start, and ends with the screen, with the auto-hide task.
        timer.cancel();
        ObdProLib.resetFixedPid();
        ActivityTracker.detach();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.action_download) {
            // The export runs on a new thread with the dataset and seriesCount; the main-looper
            // handler gives the exporter a way back to the UI thread.
            CsvExporter exporter = new CsvExporter(this, dataset, seriesCount);
            exporter.w = new Handler(Looper.getMainLooper());
            (new Thread(new CsvExportTask(exporter, 0))).start();
            return true;
        }

        if (id == R.id.action_snap) {
            // The decor view is drawn into a bitmap of its current size, so the snapshot holds
            // everything in the window.
            View v = getWindow().peekDecorView();
            Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            v.draw(c);
            final String[] directory = new String[1];
            String dirPath = (new File(this.getFilesDir(), "TorOBD/obd")).getAbsolutePath();
            // The file name is the current time in CsvFileNamer's format plus .png, placed in
            // TorOBD/obd under the app's files directory.
            String folderPath = dirPath + File.separator + CsvFileNamer.fileNameFormat.format(System.currentTimeMillis()) + ".png";
            File file = new File(folderPath);

            try {
                OutputStream out = new FileOutputStream(file);
                // PNG is lossless, so Bitmap.compress ignores this quality value.
                int quality = 90;
                bm.compress(Bitmap.CompressFormat.PNG, quality, out);
                // A toast duration of 0 is LENGTH_SHORT.
                Toast.makeText(this, this.getString(R.string.snapshot_was_saved_in) + file.getPath(), 0).show();
                out.flush();
                out.close();
                directory[0] = file.getPath();
                // Once the stream is closed, the path is passed to the media scanner with a
                // ScanCompletedListener.
                MediaScannerConnection.scanFile(this, directory, null, new ScanCompletedListener(4));
            } catch (IOException e) {
                e.fillInStackTrace();
            }

            return true;
        } else if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // Exceptions from scheduling are ignored, for example IllegalStateException from a
            // timer that onDestroy has already cancelled.
            refreshTask = new DiagramRefreshTask(this);
            timer.schedule(refreshTask, 0L, 1000L);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        // purge removes the cancelled task from the timer's queue, so repeated stop and start
        // cycles do not build up cancelled entries.
        refreshTask.cancel();
        timer.purge();
        super.onStop();
    }

    static {
        seriesColors = new int[] {
                Color.parseColor("#AF88F4"),
                Color.parseColor("#00BCD4"),
                Color.YELLOW,
                Color.MAGENTA,
                Color.parseColor("#FF5722"),
                Color.parseColor("#25B1A4"),
                Color.CYAN,
                Color.parseColor("#60F505"),
                Color.YELLOW,
                Color.parseColor("#FF03A9F4"),
                Color.parseColor("#FFFFC107"),
                Color.parseColor("#07F6E0"),
                Color.parseColor("#FFE91E63"),
                Color.MAGENTA,
                Color.parseColor("#E91E63"),
                Color.parseColor("#05F90F"),
                Color.parseColor("#00A9F5"),
                Color.parseColor("#05F6E0")};
        seriesMarkers = new PointStyle[] {PointStyle.A, PointStyle.B, PointStyle.C};
    }
}
