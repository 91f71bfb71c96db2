/*
 * Drives the main screen against a simulated car: connecting, opening each service from the
 * services grid, and acting on the rows they list. The first test checks the connected status,
 * both grids and live values, and that the menu grid opens the log list. The second walks the
 * code, permanent, clear, vehicle and test services in turn, checking which adapter and mode each
 * sets. It also checks what tapping a row does, and that the do-not-save entry drops the list
 * without writing a file. Rows are compared as the text that MainMenu.rows builds.
 */
package com.ralvavio.main.almelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralvavio.main.almelio.activity.LogFilesListActivity;
import com.ralvavio.main.almelio.activity.MainActivity;

import comm.CommService;
import elm327.Vehicle;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.board.gauge.ItemAdapter;
import gauge.TidAdapter;
import gauge.VidAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static String rows(MainActivity main) {
        return MainMenu.rows(main.findViewById(R.id.data_list));
    }

    @Test
    public void startsWithBothGridsAndLiveDataEntryListsTheCarsValues() {
        Vehicle car = TestCar.attach();
        car.rpm = 750;
        MainActivity main = MainMenu.start();
        TestCar.connect(main);
        // TestCar.connect must finish the connection before this, since the status text is read
        // right away.
        assertEquals("Connected", ((TextView) main.findViewById(R.id.status_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.services_grid).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_grid).getVisibility());

        MainMenu.tap(main, R.id.services_grid, R.id.service_data);
        // Rows fill as the car answers, so the test waits for the value before checking that the
        // list is visible.
        TestCar.waitWhile(() -> !rows(main).contains("Engine speed 750 "));
        assertEquals(View.VISIBLE, main.findViewById(R.id.data_list).getVisibility());
        // in the item's format, %.0f
        assertTrue(rows(main), rows(main).contains("Engine speed 750 "));

        MainMenu.tap(main, R.id.menu_grid, R.id.errorLogButton);
        // Only the class of the started screen is checked; it is not built here.
        assertEquals(LogFilesListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachServiceEntryOpensItsListWhoseTapsActAndDoNotSaveWritesNothing() {
        Vehicle car = TestCar.attach();
        // The car holds one stored code, one permanent code, a VIN and two test ids, so that each
        // service below has something to list.
        car.codes.add("P0301");
        car.permanentCodes.add("P0300");
        car.vin = "1D4GP00R55B123456";
        car.testIds.add(1);
        car.testIds.add(3);
        MainActivity main = MainMenu.start();
        TestCar.connect(main);

        MainMenu.tap(main, R.id.services_grid, R.id.service_codes);
        TestCar.waitWhile(() -> !rows(main).contains("P0301"));
        // The code service must install an ItemAdapter named mDfcAdapter and switch the protocol
        // to service 3.
        assertTrue(main.dataAdapter instanceof ItemAdapter);
        assertEquals("mDfcAdapter", main.dataAdapter.name);
        assertEquals(3, CommService.protocol.getService());
        assertTrue(rows(main), rows(main).contains("P0301"));
        ListView list = main.findViewById(R.id.data_list);
        // Tapping the first code starts ACTION_VIEW on a web search for "OBD P0301", with the
        // space encoded as %20.
        list.performItemClick(null, 0, 0);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("https://www.google.com/search?q=OBD%20P0301", search.getDataString());

        // clearing empties the stored codes shown after the permanent ones
        MainMenu.tap(main, R.id.services_grid, R.id.service_permanent);
        TestCar.waitWhile(() -> !rows(main).contains("P0300"));
        MainMenu.tap(main, R.id.services_grid, R.id.service_clear);
        // After clear the list is empty, and the car's stored codes are gone as well.
        TestCar.waitWhile(() -> !rows(main).isEmpty());
        assertEquals("", rows(main));
        assertTrue(car.codes.isEmpty());

        MainMenu.tap(main, R.id.services_grid, R.id.service_vehicle);
        assertTrue(main.dataAdapter instanceof VidAdapter);
        // The vehicle service uses a VidAdapter and sets mode 9, and its rows must show the car's
        // VIN.
        assertEquals(9, main.mode);
        TestCar.waitWhile(() -> !rows(main).contains(car.vin));
        MainMenu.tap(main, R.id.services_grid, R.id.service_test);
        assertTrue(main.dataAdapter instanceof TidAdapter);
        assertEquals("mTidAdapter", main.dataAdapter.name);
        TestCar.waitWhile(() -> !rows(main).contains("Test 3"));
        // Each test row yields its label and then an empty text view, hence the two spaces after
        // each of Test 1 and Test 3.
        assertEquals("Test 1  Test 3  ", rows(main));

        // a tapped test runs after OK only: one request for the row's test goes to the adapter
        list.performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Row 1 is Test 3. The first tap was answered with the negative button, so nothing may be
        // sent for it.
        list.performItemClick(null, 1, 1);
        AlertDialog run = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Run this test?", ((TextView) run.findViewById(android.R.id.message)).getText().toString());
        run.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TestCar.waitWhile(() -> !TestCar.sent.toString().contains("0803\r"));
        // Splitting with limit -1 keeps empty pieces, so the number of pieces minus one is the
        // number of requests: a single request gives two pieces, and the count is 1.
        assertEquals(1, TestCar.sent.toString().split("0803\r", -1).length - 1);
        AlertDialog sentDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.tab_test_sent), ((TextView) sentDialog.findViewById(android.R.id.message)).getText().toString());

        MainMenu.tap(main, R.id.menu_grid, R.id.doNotSaveButton);
        assertNull(main.dataAdapter);
        assertEquals(View.GONE, main.findViewById(R.id.data_list).getVisibility());
        // listFiles returns null when the folder was never created, which counts as nothing saved.
        File[] saved = new File(main.getFilesDir(), "TorOBD/obd").listFiles((dir, name) -> name.endsWith(".obd"));
        assertTrue(saved == null || saved.length == 0);
    }
}
