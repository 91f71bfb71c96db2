/*
 * Checks the acceleration tests end to end. start attaches the car and opens the main screen with
 * km/h and a vehicle name. run then connects over the Bluetooth shadows, waits for the speed value
 * in ObdProLib.pidPvs, picks a test in the menu dialog and lets feed play the speeds. Each test
 * reads the single report file the app writes and pulls out its figures with numbers; the demo
 * test never connects and drives RefreshTask itself.
 */
package com.ralvavio.main.almelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.adimov.ecu.EcuDataPvLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.ralvavio.main.almelio.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.board.gauge.RefreshTask;
import app.board.gauge.SpeedTestAdapter;
import elm327.Vehicle;

/**
 * Acceleration runs opened from the main menu and fed by the car stand-in, one speed reading about
 * every second of the (fake) clock that the test's timing reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.board.gauge")
public class SpeedTestRunTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Vehicle car;
    private MainActivity main;

    @Before
    public void start() {
        car = TestCar.attach();
        // The name reaches the report twice: as the file name's ending "_Test_car.txt", with the
        // space turned into an underscore, and as the closing "Vehicle = Test car" line.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Ml", false)
                .putString("measure_system", "0").putString("speed_test_name", "Test car").commit();
        main = MainMenu.start();
    }

    /** Opens the test picked in the main menu's speed tests entry, as the user would. */
    private void open(int test) {
        // The entry opens a list dialog: the item index picks the test (0 gives the 0-100 km/h
        // test, 1 the 400 m test) and the positive button starts it.
        MainMenu.tap(main, R.id.menu_grid, R.id.speedButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, test, 0);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Connects the car, feeds the speeds in km/h to the picked test and returns its report. */
    private String run(int test, int... speeds) {
        TestCar.connect(main);
        // The key has no value until the connected app creates one; feed listens on it, so it must
        // exist before the test is opened.
        TestCar.waitWhile(() -> ObdProLib.pidPvs.get("0D.0.0") == null);
        open(test);
        feed(speeds);
        return report();
    }

    /** Lets the car drive at these speeds in turn, one reading each. */
    private void feed(int... speeds) {
        EcuDataPvLib pv = (EcuDataPvLib) ObdProLib.pidPvs.get("0D.0.0");
        AtomicInteger readings = new AtomicInteger();
        // Counts every change event, so that a new reading can be told apart from the one already
        // shown.
        pv.addPvChangeListener(ev -> readings.incrementAndGet());
        for (int speed : speeds) {
            car.speed = speed;
            int before = readings.get();
            // Both conditions are needed: a new event may still carry the old speed, and a
            // repeated speed (the second 0 or the second 110) matches before its own reading
            // arrives.
            TestCar.waitWhile(() -> readings.get() == before || ((Number) pv.get(3)).intValue() != speed);
            // The expected times count in these fake seconds; waitWhile never advances that clock
            // itself.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private String report() {
        File[] reports = new File(main.getFilesDir(), "TorOBD/obd").listFiles();
        assertEquals(1, reports.length);
        assertTrue(reports[0].getName().endsWith("_Test_car.txt"));
        try {
            return new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The numbers of the report's "<label> = <number><unit>" lines, in order. */
    private static double[] numbers(String report, String unit) {
        // With " s", a line "0-20 km/h = 3.0 s" yields 3.0; with "", only numbers followed
        // directly by a newline match.
        Matcher m = Pattern.compile(" = ([0-9.]+)" + unit + "\n").matcher(report);
        List<Double> found = new ArrayList<>();
        while (m.find()) {
            found.add(Double.valueOf(m.group(1)));
        }
        return found.stream().mapToDouble(Double::doubleValue).toArray();
    }

    @Test
    public void speedStagesEndWhenTheSpeedPassesEachStep() {
        // Standstill arms the test, then 10 km/h more each second: each 20 km/h step is passed
        // two seconds after the one before.
        int[] speeds = {0, 0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 110};
        String report = run(0, speeds);
        assertTrue(report, report.startsWith("0-100 km/h test\n0-20 km/h = "));
        // Each expected time is the index in speeds of the reading that passes the step, the first
        // reading being 0 s: 20 km/h is speeds[3] and 100 km/h is speeds[11]; 0.3 s covers
        // screen-update delays.
        assertArrayEquals(report, new double[]{3, 5, 7, 9, 11}, numbers(report, " s"), 0.3);
        assertTrue(report, report.endsWith("\nVehicle = Test car"));

        // a second run on the same screen is timed and reported alone
        new File(main.getFilesDir(), "TorOBD/obd").listFiles()[0].delete();
        feed(speeds);
        String second = report();
        assertTrue(second, second.startsWith("0-100 km/h test\n0-20 km/h = "));
        assertArrayEquals(second, new double[]{3, 5, 7, 9, 11}, numbers(second, " s"), 0.3);

        // live data opened after the test polls every PID again
        car.rpm = 2140;
        MainMenu.tap(main, R.id.services_grid, R.id.service_data);
        // waitWhile gives up silently after 15 s, so the assertion below is what fails if the row
        // never appears.
        TestCar.waitWhile(() -> !MainMenu.rows(main.findViewById(R.id.data_list)).contains("Engine speed 2140 "));
        assertTrue(MainMenu.rows(main.findViewById(R.id.data_list)).contains("Engine speed 2140 "));
    }

    @Test
    public void distanceStagesEndEveryHundredMetres() {
        // 126 km/h is 35 m a second, so each 100 m ends three readings after the one before.
        int[] speeds = new int[19];
        // Indices 0 and 1 stay at 0 km/h; the 17 readings at 126 km/h are more than the 12 that
        // the 400 m need.
        Arrays.fill(speeds, 2, 19, 126);
        String report = run(1, speeds);
        assertTrue(report, report.startsWith("400 m test\n100 m = "));
        double[] times = numbers(report, " s");
        assertEquals(report, 4, times.length);
        // Only the gaps between stages are checked, each 3 s: three readings of 35 m make 105 m,
        // the first total that passes the next 100 m.
        for (int stage = 1; stage < 4; stage++) {
            assertEquals(report, 3, times[stage] - times[stage - 1], 0.2);
        }
        // 12 readings at 35 m, give or take the few ms each screen update adds to a reading.
        assertEquals(report, 420, numbers(report, "")[0], 10);
    }

    @Test
    public void withoutACarTheDemoRunFinishesWithAReport() {
        open(0);
        // With no car connected, the picked test runs on the demo adapter named "DEMO100".
        SpeedTestAdapter demo = (SpeedTestAdapter) main.dataAdapter;
        assertEquals("DEMO100", demo.name);
        // a new bind's reading takes the place of the one scheduled before, whose timer ends
        RefreshTask scheduled = RefreshTask.latest;
        demo.notifyDataSetChanged();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotSame(scheduled, RefreshTask.latest);
        // java.util.Timer throws IllegalStateException when a task is scheduled on a cancelled
        // timer, so this proves that the old task's timer was cancelled.
        assertThrows(IllegalStateException.class, () -> scheduled.timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
        File reports = new File(main.getFilesDir(), "TorOBD/obd");
        // At most 15 extra readings; the loop stops as soon as the app has written a report file.
        for (int reading = 0; reading < 15 && reports.list().length == 0; reading++) {
            // the next demo reading now, rather than 4 s later on its timer
            new RefreshTask(demo, 100, new Timer()).run();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        String report = report();
        assertTrue(report, report.startsWith("0-100 km/h test\n"));
        // Five stage times, as many as the 0-20 to 0-100 km/h stages of the car run.
        assertEquals(5, numbers(report, " s").length);
    }
}
