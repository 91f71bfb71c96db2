/*
 * Robolectric tests for BoardActivity, the gauge board. One test goes end to end: it picks two
 * values from the main menu and watches arc gauges follow a simulated car. The others open the
 * board through open(), which fills the static listAdapter with two fixed values and passes
 * positions {0, 1}. The speed_select and DRAG preferences choose the row style and whether rows
 * can be dragged. Values change by writing key 3 of a fixed value and then idling the looper.
 * tearDown disconnects the shared CommService, so no live feed leaks into the next test.
 */
package com.ralvavio.main.almelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.DragEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.adimov.ecu.EcuDataPvLib;
import com.adimov.pvs.IndexedProcessVarLibLib;
import com.ralvavio.main.almelio.activity.BoardActivity;
import com.ralvavio.main.almelio.activity.MainActivity;
import com.ralvavio.main.almelio.progress.ArcProgress;
import com.ralvavio.main.almelio.progress.CustomGauge;

import comm.CommService;
import elm327.Vehicle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.widgets.ItemDetails;

@RunWith(RobolectricTestRunner.class)
public class BoardScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared fixed values that most tests mutate in place: RPM starts at 750 and speed at 40.
     */
    private final EcuDataPvLib rpm = pv("RPM", "Engine speed", 750f, "rpm");
    private final EcuDataPvLib speed = pv("VSS", "Vehicle speed", 40f, "km/h");

    /**
     * Keys 2, 3 and 4 hold the name, current value and units. Both values share the range 0 to
     * 8000, so later values such as 3000 and 88 stay inside the gauge.
     */
    private static EcuDataPvLib pv(String mnemonic, String name, float value, String units) {
        EcuDataPvLib pv = new EcuDataPvLib();
        pv.put("MNEMONIC", mnemonic);
        pv.put(2, name);
        pv.put(3, value);
        pv.put(4, units);
        pv.put("MIN", 0f);
        pv.put("MAX", 8000f);
        return pv;
    }

    private BoardActivity open(String style, boolean drag) {
        // commit writes synchronously, so the preferences are in place before the activity reads
        // them during creation.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("speed_select", style).putBoolean("DRAG", drag).commit();
        BoardActivity.listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new EcuDataPvLib[]{rpm, speed});
        Intent intent = new Intent(context, BoardActivity.class).putExtra("POSITIONS", new int[]{0, 1});
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return board;
    }

    private static View row(BoardActivity board, int position) {
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one. For example, position 1 with first visible 0 gives child 1.
        return board.itemsView.getChildAt(position - board.itemsView.getFirstVisiblePosition());
    }

    @After
    public void tearDown() {
        CommService.disconnect();
    }

    @Test
    public void twoPickedPidsOpenAsTwoGaugesThatFollowTheCar() {
        // The car's values are set before connecting, so the first readings are already 750 and
        // 40.
        Vehicle car = TestCar.attach();
        car.rpm = 750;
        car.speed = 40;
        // metric units (the first start would pick them from the locale)
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("Ml", false).putString("measure_system", "0").commit();
        MainActivity main = MainMenu.start();
        TestCar.connect(main);
        MainMenu.tap(main, R.id.services_grid, R.id.service_data);
        // The list is filled asynchronously after connecting. Waiting for at least two rows makes
        // both picked values available.
        TestCar.waitWhile(() -> main.dataAdapter == null || main.dataAdapter.getCount() < 2);

        // nothing picked opens nothing; then pick RPM and speed in the extras dialog and open the board
        MainMenu.pick(main, DialogInterface.BUTTON_POSITIVE);
        // Confirming an empty pick starts no BoardActivity, so next returns null.
        assertNull(MainMenu.next(main, BoardActivity.class));
        IndexedProcessVarLibLib[] picked = MainMenu.pick(main, DialogInterface.BUTTON_POSITIVE, 0x0C, 0x0D);
        // The picks come back in the order requested: RPM first, then speed.
        Object rpmPv = picked[0], speedPv = picked[1];
        Intent open = MainMenu.next(main, BoardActivity.class);
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class, open).setup().visible().get();
        ShadowLooper.idleMainLooper();

        assertEquals(2, board.itemsView.getChildCount());
        // Rows are found through the adapter's position for each pick, so the checks hold whatever
        // order the board uses.
        ArcProgress rpmGauge = row(board, board.adapter.getPosition(rpmPv)).findViewById(R.id.arc_view);
        ArcProgress speedGauge = row(board, board.adapter.getPosition(speedPv)).findViewById(R.id.arc_view);
        // Readings arrive on the communication thread, so the test polls until both gauges match.
        TestCar.waitWhile(() -> rpmGauge.getProgress() != 750f || speedGauge.getProgress() != 40f);
        assertEquals(750f, rpmGauge.getProgress(), 0f);
        assertEquals(40f, speedGauge.getProgress(), 0f);

        car.rpm = 900;
        TestCar.waitWhile(() -> rpmGauge.getProgress() != 900f);
        assertEquals(900f, rpmGauge.getProgress(), 0f);
    }

    @Test
    public void barAndSpeedometerRowsFollowTheirValuesInTheBoardColours() {
        // The grid colour is stored before the board opens, because the row titles take it at
        // creation.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("BACK_COLOR_SEC_GRID", Color.GREEN).commit();
        // the style dialog saves the choice and reloads the board when it closes
        BoardActivity bars = open("6", false);
        shadowOf(bars).clickMenuItem(R.id.action_board_style);
        ListView styles = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog list is zero-based while the stored style is one higher: clicking index 7
        // saves "8", and the board reloads as bars.
        styles.performItemClick(styles.getAdapter().getView(7, null, styles), 7, 7);
        ShadowLooper.idleMainLooper();
        assertEquals("8", PreferenceManager.getDefaultSharedPreferences(context).getString("speed_select", ""));
        assertEquals(Color.GREEN, ((TextView) row(bars, 0).findViewById(R.id.bar_title)).getCurrentTextColor());
        rpm.put(3, 3000f);
        ShadowLooper.idleMainLooper();
        assertEquals(3000f, ((CustomGauge) row(bars, 0).findViewById(R.id.bar_gauge)).getProgress(), 0f);
        // The value text shows 3000 without a decimal part.
        assertEquals("3000", ((TextView) row(bars, 0).findViewById(R.id.bar_value)).getText().toString());
        // The bar board is finished so only the dial board is live for the second half.
        bars.finish();

        BoardActivity dials = open("3", false);
        ItemDetails dial = row(dials, 1).findViewById(R.id.gauge_view);
        assertEquals(40f, dial.getValue(), 0f);
        speed.put(3, 88f);
        ShadowLooper.idleMainLooper();
        assertEquals(88f, dial.getValue(), 0f);
    }

    @Test
    public void tapCyclesTheImageAndDoubleTapTheStyleOnArcsOnly() {
        BoardActivity board = open("6", false);
        ListView list = board.itemsView;

        list.performItemClick(row(board, 0), 0, 0);
        // Idling 700 ms lets the double-tap window pass, so this counts as a single tap. With no
        // image stored yet, it stores image 2 and leaves the style alone.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertEquals(2, rpm.get("FID_ARC_IMAGE"));
        assertNull(rpm.get("FID_ARC_STYLE"));

        list.performItemClick(row(board, 1), 1, 1);
        // Two taps within the window count as a double tap. It stores style 2, applies it to the
        // arc view and leaves the image unset.
        list.performItemClick(row(board, 1), 1, 1);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertEquals(2, speed.get("FID_ARC_STYLE"));
        assertNull(speed.get("FID_ARC_IMAGE"));
        assertEquals(2, ((ArcProgress) row(board, 1).findViewById(R.id.arc_view)).getGaugeStyle());

        // image 8 wraps round to 1, and the choice is kept for the next board
        rpm.put("FID_ARC_IMAGE", 8);
        list.performItemClick(row(board, 0), 0, 0);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        // The choice is saved under the value's mnemonic joined to the key with a slash, so a
        // later board starts from it.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("RPM/FID_ARC_IMAGE", 0));

        BoardActivity bars = open("8", false);
        // On the bar style a tap changes nothing: the image stays 1 and a toast says the gestures
        // work on arcs only.
        bars.itemsView.performItemClick(row(bars, 0), 0, 0);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertEquals(1, rpm.get("FID_ARC_IMAGE"));
        assertEquals(bars.getString(R.string.board_style_arc_only), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dropOnAnotherRowReordersAndTheOrderIsKept() {
        BoardActivity board = open("8", true);
        // the long press picks the row up; values wait until the snackbar's action
        ListView list = board.itemsView;
        // Returning true shows the long press was consumed and the drag began.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(board, 0), 0, 0));
        rpm.put(3, 1234f);
        ShadowLooper.idleMainLooper();
        // While a row is picked up the bar keeps its old 750, even though the value is now 1234.
        assertEquals(750f, ((CustomGauge) row(board, 0).findViewById(R.id.bar_gauge)).getProgress(), 0f);
        // a drop gives the pointer in the list's own coordinates, and the list is below the bar
        View target = row(board, 1);
        // The drop identifies its source row through the "position" extra of an Intent in the
        // clip.
        ClipData clip = ClipData.newIntent("position", new Intent().putExtra("position", 0));
        // Five pixels inside the target's left and top lands the pointer on row 1 in the list's
        // own coordinates.
        DragEvent drop = DragEvent.obtain(DragEvent.ACTION_DROP, target.getLeft() + 5, target.getTop() + 5, 0f, 0f, 0,
                null, null, clip, null, null, true);
        // A view only receives the drop if it accepted ACTION_DRAG_STARTED, so that event is sent
        // first.
        board.itemsView.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 0f, 0f, 0f, 0f, 0,
                null, clip.getDescription(), null, null, null, false));
        board.itemsView.dispatchDragEvent(drop);

        assertSame(speed, board.adapter.getItem(0));
        // The saved order lists the original positions in their new order: speed (1) now comes
        // before RPM (0).
        assertEquals("[1, 0]", PreferenceManager.getDefaultSharedPreferences(context).getString("LAST_VIEW_DRAG", ""));
        // The snackbar action ends the drag: it confirms the save and clears inProgress so values
        // flow again.
        board.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(board.getString(R.string.board_order_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(board.inProgress.get());

        // Reopening with the same positions {0, 1} applies the saved order.
        BoardActivity reopened = open("8", true);
        assertSame(speed, reopened.adapter.getItem(0));
        assertSame(rpm, reopened.adapter.getItem(1));
    }
}
