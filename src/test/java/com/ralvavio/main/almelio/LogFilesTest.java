/*
 * Exercises the screen that lists saved logs and the viewer that opens them, driving both through
 * real taps and dialogs under Robolectric. Each test writes files into the app's log folder and
 * builds the list screen, or saves live data through the main screen. The list screen is then
 * driven through the static helpers: names reads its rows, choose taps a row and picks an option,
 * and open gets past the full-screen ad to reach the viewer. After each test the shared connection
 * is closed so the next test starts disconnected.
 */
package com.ralvavio.main.almelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdBannerView;
import com.adimov.ecu.EcuCodeItemLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.adimov.pvs.PvListLib;
import app.almelio.core.KeyValuePair;

import com.ralvavio.main.almelio.activity.LogDetailActivity;
import com.ralvavio.main.almelio.activity.LogFilesListActivity;
import com.ralvavio.main.almelio.activity.MainActivity;

import comm.CommService;
import comm.FileLoaderThread;
import elm327.Vehicle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LogFilesTest {
    /**
     * The Robolectric application, whose files directory holds the log folder that the list screen
     * reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The connection in CommService is static, so without this a car connected in one test would
     * still be attached in the next.
     */
    @After
    public void disconnect() {
        CommService.disconnect();
    }

    /**
     * Writes the bytes into TorOBD/obd under the app's files directory, creating the folder if
     * needed, and returns the file so a test can check whether it still exists.
     */
    private File write(String name, byte[] content) throws IOException {
        File dir = new File(context.getFilesDir(), "TorOBD/obd");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /** The names of the file rows, in list order. */
    static List<String> names(LogFilesListActivity list) {
        List<String> names = new ArrayList<>();
        // The items list mixes ad views with file rows, so only KeyValuePair entries count, and
        // their first field is the file name.
        for (Object item : list.items) {
            if (item instanceof KeyValuePair) names.add(((KeyValuePair) item).first);
        }
        return names;
    }

    /** Taps the row of the named file and picks an entry of its options dialog (0 open, 1 delete, 2 share). */
    static void choose(LogFilesListActivity list, String name, int option) {
        // If the name appears more than once, the last match wins. The name must be listed,
        // because a position of -1 finds no view holder.
        int position = -1;
        for (int i = 0; i < list.items.size(); i++) {
            if (list.items.get(i) instanceof KeyValuePair && ((KeyValuePair) list.items.get(i)).first.equals(name)) position = i;
        }
        RecyclerView rows = list.findViewById(R.id.rec);
        // RecyclerView binds only rows that are on screen, so the row is scrolled into view and
        // the looper idled before its view holder is looked up.
        rows.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Tapping a row shows an options dialog; the latest dialog is that one, and its list entry
        // at index option is clicked.
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, option, option);
        ShadowLooper.idleMainLooper();
    }

    /** Opens the named file; the first open in three minutes shows the full-screen ad instead. */
    static LogDetailActivity open(LogFilesListActivity list, String name) {
        choose(list, name, 0);
        Intent viewer = MainMenu.next(list, LogDetailActivity.class);
        // A null here means the tap started no viewer, which is the ad case, so the same row is
        // chosen a second time.
        if (viewer == null) {
            choose(list, name, 0);
            viewer = MainMenu.next(list, LogDetailActivity.class);
        }
        // Builds the viewer from the exact intent the list sent, so the viewer sees the same
        // extras as in the app.
        return Robolectric.buildActivity(LogDetailActivity.class, viewer).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsEachLogBetweenAdsAndOpensItInItsViewer() throws IOException {
        // Four logs of different kinds are written, each as real content: a CSV, a PNG, a text
        // report and an empty .obd file.
        write("2026.01.01-10.00.00_trip.csv", "time,rpm\n1,750\n".getBytes(StandardCharsets.UTF_8));
        // The PNG is read from the launcher icon through a path relative to the module root, so
        // the test must run with that as its working directory.
        write("2026.01.01-10.00.01_snap.png", Files.readAllBytes(new File("src/main/res/mipmap/ic_launcher.png").toPath()));
        write("2026.01.01-10.00.02_My_Car.txt", "0-100 km/h\n9.8 s\n".getBytes(StandardCharsets.UTF_8));
        write("2026.01.01-10.00.03_mPidAdapter.obd", new byte[0]);
        // notes.doc is written too, and the assertion below shows it is left out of the list.
        write("notes.doc", new byte[0]);
        LogFilesListActivity list = Robolectric.buildActivity(LogFilesListActivity.class).setup().get();

        // The file rows keep the order in which the files were written, and the .doc file is not
        // among them.
        assertEquals(List.of("2026.01.01-10.00.00_trip.csv", "2026.01.01-10.00.01_snap.png",
                "2026.01.01-10.00.02_My_Car.txt", "2026.01.01-10.00.03_mPidAdapter.obd"), names(list));
        assertTrue(list.items.get(0) instanceof AdBannerView);
        // Four file rows plus the one ad at index 0 make the adapter's five items.
        assertEquals(5, ((RecyclerView) list.findViewById(R.id.rec)).getAdapter().getItemCount());

        // the first open shows the interstitial and opens nothing
        choose(list, "2026.01.01-10.00.02_My_Car.txt", 0);
        // Nothing was started for the viewer, because this first open went to the ad.
        assertNull(MainMenu.next(list, LogDetailActivity.class));
        LogDetailActivity report = open(list, "2026.01.01-10.00.02_My_Car.txt");
        ListView lines = report.findViewById(R.id.ObdLogDetail_list);
        // The report has two text lines, so the viewer shows two rows, the second being "9.8 s".
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("9.8 s", lines.getAdapter().getItem(1));
        // PopupMenu is only a way to obtain a Menu instance, which the activity then fills and
        // prepares as it would its own options menu.
        Menu menu = new PopupMenu(report, lines).getMenu();
        report.onCreateOptionsMenu(menu);
        report.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_share).isVisible());
        report.onOptionsItemSelected(menu.findItem(R.id.action_share));
        // Sharing starts a chooser; the intent it wraps carries the full file text, including the
        // trailing newline.
        Intent shared = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("0-100 km/h\n9.8 s\n", shared.getStringExtra(Intent.EXTRA_TEXT));

        LogDetailActivity snapshot = open(list, "2026.01.01-10.00.01_snap.png");
        ImageView image = snapshot.findViewById(R.id.ImgView1);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());

        // a CSV is handed to another app
        choose(list, "2026.01.01-10.00.00_trip.csv", 0);
        // A CSV does not open in the viewer but starts a chooser around an ACTION_SEND intent.
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's file provider, not a file path, and its path
        // still ends with the file's name.
        assertEquals("com.ralvavio.main.almelio.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("_trip.csv"));
    }

    @Test
    public void aSavedCodeListShowsEachCodeWithTheIconOfItsStatus() throws IOException {
        // Three codes with status 1, 7 and 1. The expected icons show that the icon depends on the
        // code as well as the status: P0000 and P0420 share status 1 but get different icons.
        PvListLib codes = new PvListLib();
        codes.put("P0000", new EcuCodeItemLib("P0000", "", 1));
        codes.put("P0301", new EcuCodeItemLib("P0301", "Cylinder 1 misfire", 7));
        codes.put("P0420", new EcuCodeItemLib("P0420", "Catalyst efficiency", 1));
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(saved)) {
            // The map is written through FileLoaderThread.write into an object stream. The bytes
            // are then stored under a name ending _mDfcAdapter.obd, which the viewer shows as a
            // code list.
            FileLoaderThread.write(out, codes);
        }
        write("2026.01.01-10.00.00_mDfcAdapter.obd", saved.toByteArray());
        LogFilesListActivity list = Robolectric.buildActivity(LogFilesListActivity.class).setup().get();
        ListView rows = open(list, "2026.01.01-10.00.00_mDfcAdapter.obd").findViewById(R.id.ObdLogDetail_list);
        // The rows are not filled at once, so the test waits until all three codes are there
        // before reading their icons.
        TestCar.waitWhile(() -> rows.getAdapter().getCount() < 3);
        int[] icons = new int[3];
        for (int i = 0; i < 3; i++) {
            ImageView icon = rows.getAdapter().getView(i, null, rows).findViewById(R.id.ivImage);
            icons[i] = shadowOf(icon.getDrawable()).getCreatedFromResId();
        }
        // Icons are compared by the resource each drawable was created from, in row order: P0000,
        // P0301, P0420.
        assertArrayEquals(new int[]{R.drawable.ic_code_ok, R.drawable.ic_code_error, R.drawable.ic_code}, icons);
    }

    @Test
    public void deleteAsksFirstThenRemovesExactlyTheChosenFile() throws IOException {
        File keep = write("a_mVidAdapter.obd", new byte[0]);
        File chosen = write("b.txt", "x\n".getBytes(StandardCharsets.UTF_8));
        File other = write("c.csv", "y\n".getBytes(StandardCharsets.UTF_8));
        LogFilesListActivity list = Robolectric.buildActivity(LogFilesListActivity.class).setup().get();

        // Option 1 is delete. It only opens a confirmation dialog, so the file is still there
        // right after.
        choose(list, "b.txt", 1);
        assertTrue(chosen.exists());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative answer must leave the file in place.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(chosen.exists());

        choose(list, "b.txt", 1);
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the positive answer only b.txt is gone. Its neighbours on both sides stay on disk
        // and in the list.
        assertFalse(chosen.exists());
        assertTrue(keep.exists() && other.exists());
        assertEquals(List.of("a_mVidAdapter.obd", "c.csv"), names(list));
        // The adapter must agree with the items list after the removal, or rows would be stale or
        // missing.
        assertEquals(list.items.size(), ((RecyclerView) list.findViewById(R.id.rec)).getAdapter().getItemCount());
    }

    @Test
    public void savedLiveListShowsAgainFromTheLogListAndLiveDataThenTheCarAgain() {
        // A simulated car is attached at 750 rpm, and the main screen connects to it before live
        // data is opened.
        Vehicle car = TestCar.attach();
        car.rpm = 750;
        MainActivity main = MainMenu.start();
        TestCar.connect(main);
        MainMenu.tap(main, R.id.services_grid, R.id.service_data);
        ListView live = main.findViewById(R.id.data_list);
        // The live list shows the value with the item's format followed by a space, which is the
        // form rows() produces.
        TestCar.waitWhile(() -> !MainMenu.rows(live).contains("Engine speed 750 "));
        MainMenu.tap(main, R.id.menu_grid, R.id.saveButton);
        // the car goes on while its saved list is opened
        car.rpm = 3020;
        // Waits until the shared live map holds 3020 (slot 3 is the value). From then on, a saved
        // list that still shows 750 must have come from the file and not from the live values.
        TestCar.waitWhile(() -> !Float.valueOf(3020f).equals(ObdProLib.pidPvs.get("0C.0.0").get(3)));

        MainMenu.tap(main, R.id.menu_grid, R.id.errorLogButton);
        LogFilesListActivity list = MainMenu.started(main, LogFilesListActivity.class);
        // The newest saved file is expected first, and a live-data save ends in _mPidAdapter.obd.
        String saved = names(list).get(0);
        assertTrue(saved, saved.endsWith("_mPidAdapter.obd"));

        LogDetailActivity detail = open(list, saved);
        ListView rows = detail.findViewById(R.id.ObdLogDetail_list);
        // The saved list must show the 750 rpm it held when saved, even though the car now runs at
        // 3020.
        TestCar.waitWhile(() -> !MainMenu.rows(rows).contains("Engine speed 750 "));
        assertTrue(MainMenu.rows(rows), MainMenu.rows(rows).contains("Engine speed 750 "));

        MainMenu.tap(main, R.id.services_grid, R.id.service_data);
        // Going back to live data must show the car's current 3020 rpm. This shows that opening a
        // saved list did not stop or replace the live updates.
        TestCar.waitWhile(() -> !MainMenu.rows(live).contains("Engine speed 3020 "));
        assertTrue(MainMenu.rows(live), MainMenu.rows(live).contains("Engine speed 3020 "));
    }
}
