/*
 * Robolectric tests for DiagramActivity, the live chart, and its CSV export. The first test picks
 * two values from the main menu and lets the simulated car add points. It then downloads a CSV,
 * which is shared because send_after_export is on, and saves a PNG snapshot. The second checks the
 * autohiding toolbar and that the timer ends with the screen. The third drives CsvExporter
 * directly: rows follow the longest series, missing cells stay empty, and the delimiter and
 * quoting preferences apply.
 */
package com.ralvavio.main.almelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.adimov.ecu.EcuDataPvLib;
import com.adimov.pvs.IndexedProcessVarLibLib;
import com.ralvavio.main.almelio.activity.DiagramActivity;
import com.ralvavio.main.almelio.activity.MainActivity;

import comm.CommService;
import elm327.Vehicle;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.almelio.core.CsvExportTask;
import app.almelio.core.CsvExporter;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        CommService.disconnect();
    }

    private static String time(double t) {
        // Times are formatted with the exporter's own format, so expected rows match whatever
        // pattern it uses.
        return CsvExporter.timestampFormat.format(new Date((long) t));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void chartOverTwoLivePidsGathersPointsDownloadWritesThemAndSnapshotAPng() throws Exception {
        Vehicle car = TestCar.attach();
        car.rpm = 750;
        car.speed = 40;
        MainActivity main = MainMenu.start();
        TestCar.connect(main);
        MainMenu.tap(main, R.id.services_grid, R.id.service_data);
        TestCar.waitWhile(() -> main.dataAdapter == null || main.dataAdapter.getCount() < 2);

        // nothing picked opens nothing; then pick RPM and speed in the extras dialog and open the chart
        MainMenu.pick(main, DialogInterface.BUTTON_NEUTRAL);
        assertNull(MainMenu.next(main, DiagramActivity.class));
        IndexedProcessVarLibLib[] picked = MainMenu.pick(main, DialogInterface.BUTTON_NEUTRAL, 0x0C, 0x0D);
        IndexedProcessVarLibLib rpm = picked[0], speed = picked[1];
        Intent open = MainMenu.next(main, DiagramActivity.class);
        ActivityController<DiagramActivity> screen = Robolectric.buildActivity(DiagramActivity.class, open).setup().visible();
        DiagramActivity chart = screen.get();
        assertEquals(2, chart.dataset.b());

        // points gather while the car sends; the RPM changes on the way
        TimeSeries rpmSeries = (TimeSeries) rpm.get("SERIES");
        TestCar.waitWhile(() -> rpmSeries.b() < 3);
        car.rpm = 900;
        // The test waits until 900 shows up among the recorded values, so the export must contain
        // both readings.
        TestCar.waitWhile(() -> rpmSeries.c(0, Double.MAX_VALUE).values().stream().noneMatch(v -> v == 900.0));

        CommService.disconnect();
        // The feed is stopped and given time to settle, so no points arrive between the export and
        // the comparisons below.
        Thread.sleep(300);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("send_after_export", true).commit();
        shadowOf(chart).clickMenuItem(R.id.action_download);
        TestCar.waitWhile(() -> !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("CSV"));
        File folder = new File(chart.getFilesDir(), "TorOBD/obd");
        // The exported file is found by its name suffix, so the first match is taken.
        File csv = folder.listFiles((dir, name) -> name.endsWith("-3.csv"))[0];
        String[] rows = read(csv).split("\n");
        assertEquals("Time," + rpm.get(2) + "," + speed.get(2) + ",", rows[0]);
        // Rows follow the longer series; when both are the same length, RPM is used.
        TimeSeries longest = rpmSeries.b() >= ((TimeSeries) speed.get("SERIES")).b() ? rpmSeries : (TimeSeries) speed.get("SERIES");
        assertTrue(rows.length - 1 >= 3);
        for (int i = 1; i < rows.length; i++) {
            String row = rows[i];
            // Row i pairs with point i − 1 because row 0 is the header, and each row starts with
            // that point's formatted time.
            assertTrue(row, row.startsWith(time(longest.d(i - 1)) + ","));
            assertTrue(row, row.contains("," + longest.e(i - 1) + ","));
        }
        String text = read(csv);
        assertTrue(text, text.contains(",750.0,") && text.contains(",900.0,"));
        // The started activity is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = shadowOf(chart).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(csv.getName()));

        shadowOf(chart).clickMenuItem(R.id.action_snap);
        assertEquals(1, folder.listFiles((dir, name) -> name.endsWith(".png")).length);
        screen.destroy();
    }

    @Test
    public void withAutohideTheBarHidesAfterTheDelayATouchBringsItBackAndBackCloses() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("autohide_toolbar", true)
                .putString("autohide_delay", "2").commit();
        EcuDataPvLib rpm = new EcuDataPvLib();
        rpm.put(0, 0x0C);
        rpm.put(3, 750f);
        rpm.put("SERIES", new TimeSeries("Engine speed"));
        DiagramActivity.dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new EcuDataPvLib[]{rpm});
        Intent intent = new Intent(context, DiagramActivity.class).putExtra("POSITIONS", new int[]{0});
        ActivityController<DiagramActivity> screen = Robolectric.buildActivity(DiagramActivity.class, intent).setup().visible();
        DiagramActivity chart = screen.get();
        ActionBar bar = chart.getSupportActionBar();
        TestCar.waitWhile(bar::isShowing);
        assertFalse(bar.isShowing());

        // A touch on the chart brings the hidden bar back.
        chart.chartView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(bar.isShowing());

        // touches that the bar's own views take count too: the bar stays while they go on
        int[] item = new int[2];
        chart.findViewById(R.id.action_download).getLocationInWindow(item);
        // Twelve rounds 300 ms apart span 3.6 s, so the bar only stays if each touch on its own
        // item restarts the hide delay.
        for (int i = 0; i < 12; i++) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL}) {
                chart.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, item[0] + 2, item[1] + 2, 0));
            }
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertTrue(bar.isShowing());
        }

        // back closes the chart, and its timer ends with it
        chart.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(chart.isFinishing());
        screen.destroy();
        // java.util.Timer throws IllegalStateException when scheduling after cancel, which proves
        // destroy cancelled the chart's timer.
        assertThrows(IllegalStateException.class, () -> chart.timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
    }

    private String export(DiagramActivity activity, XYMultipleSeriesDataset data) throws Exception {
        // The task runs on the test thread. The exporter gets a main-looper Handler, so idling
        // runs its posted work before the file is read.
        CsvExporter exporter = new CsvExporter(activity, data, 3);
        exporter.w = new Handler(Looper.getMainLooper());
        new CsvExportTask(exporter, 0).run();
        ShadowLooper.idleMainLooper();
        return read(new File(exporter.filePath));
    }

    @Test
    public void csvRowsFollowTheLongestSeriesLeaveMissingCellsEmptyAndUseTheDelimiterSettings() throws Exception {
        // Creating the activity only gives the exporter a context; no car or picks are involved.
        DiagramActivity activity = Robolectric.buildActivity(DiagramActivity.class).create().get();
        TimeSeries speed = new TimeSeries("Speed");
        speed.a(2000, 50);
        TimeSeries rpm = new TimeSeries("RPM");
        rpm.a(1000, 800);
        rpm.a(2000, 900.5);
        rpm.a(3000, 1000);
        XYMultipleSeriesDataset data = new XYMultipleSeriesDataset();
        data.w = new ArrayList<>(Arrays.asList(speed, rpm));

        // defaults: comma, newline, nothing quoted; speed has no value at 1000 and 3000: empty cells
        assertEquals("Time,Speed,RPM,\n"
                + time(1000) + ",,800.0,\n"
                + time(2000) + ",50.0,900.5,\n"
                + time(3000) + ",,1000.0,\n", export(activity, data));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("csv_field_delimiter", ";")
                .putString("csv_record_delimiter", context.getResources().getStringArray(R.array.csv_record_delimiter_values)[1]).putBoolean("csv_text_quoted", true).commit();
        assertEquals("\"Time\";\"Speed\";\"RPM\";\r\n"
                + time(1000) + ";;800.0;\r\n"
                + time(2000) + ";50.0;900.5;\r\n"
                + time(3000) + ";;1000.0;\r\n", export(activity, data));

        // no series: the header alone
        data.w = new ArrayList<>();
        // With no series only the Time header is written, still quoted and followed by the
        // delimiter.
        assertEquals("\"Time\";\r\n", export(activity, data));
    }
}
