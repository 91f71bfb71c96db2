/*
 * Helpers that let tests reach screens the way a user would: start the app from its launch intent,
 * tap grid cells by id, and turn the main screen's started intents into built activities. tap
 * finds a cell by building each grid view and clicking the one with the wanted id. next drains
 * Robolectric's queue of started activities until it finds the wanted class, and started and open
 * build on it. pick and rows read list adapters directly so tests can tick items and compare shown
 * text.
 */
package com.ralvavio.main.almelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.adimov.pvs.IndexedProcessVarLibLib;
import com.ralvavio.main.almelio.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: starts the app at its launcher screen and opens a screen from a grid there, as the user does. */
final class MainMenu {

    static MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the package's own launch intent, so the app starts through the activity and extras
        // its manifest declares for launching.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // visible() attaches the window so that views are laid out and clickable. The idle below
        // then runs any work the start posted to the main looper.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps the entry with this id in the grid, as its cell would be tapped. */
    static void tap(MainActivity main, int gridId, int entryId) {
        GridView grid = main.findViewById(gridId);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built fresh from the adapter rather than taken from the grid's
            // children, so entries that are not on screen can be found too.
            View cell = grid.getAdapter().getView(i, null, grid);
            if (cell.getId() == entryId) {
                cell.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No cell has that id, so the test fails at once instead of going on without the tap.
        throw new AssertionError("no grid entry " + entryId);
    }

    /** The next activity started for that class, skipping any other started activity; null if none. */
    static Intent next(Activity from, Class<?> screen) {
        Intent intent;
        do {
            // getNextStartedActivity removes the intent from Robolectric's queue, so skipped
            // intents are gone for later calls.
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(screen.getName())));
        return intent;
    }

    /** Starts the screen of that class that the main screen asked for. */
    static <T extends Activity> T started(Activity main, Class<T> screen) {
        Intent started = next(main, screen);
        if (started == null) {
            throw new AssertionError(screen.getSimpleName() + " was not started");
        }
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Ticks the live items of these PIDs in the main screen's extras dialog and presses the button;
     * returns the ticked items in the order of the PIDs.
     */
    static IndexedProcessVarLibLib[] pick(MainActivity main, int button, int... pids) {
        // The extras dialog lists the same live items as the main screen's data adapter, in the
        // same order, so adapter index i is dialog row i.
        tap(main, R.id.services_grid, R.id.extras_button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        IndexedProcessVarLibLib[] picked = new IndexedProcessVarLibLib[pids.length];
        for (int i = 0; i < main.dataAdapter.getCount(); i++) {
            IndexedProcessVarLibLib pv = (IndexedProcessVarLibLib) main.dataAdapter.getItem(i);
            for (int k = 0; k < pids.length; k++) {
                // Slot 0 of a live item is compared with each PID. A PID that matches no item
                // leaves null at its place in the result.
                if (pv.getAsInt(0) == pids[k]) {
                    choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
                    picked[k] = pv;
                }
            }
        }
        // button is one of the dialog's button constants. Which action it starts is up to the main
        // screen.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return picked;
    }

    /** The text of every row the list shows: description, value or code, each followed by a space. */
    static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows come from several layouts. Each id that a row lacks is skipped, and a value of
            // 750 in a row labelled Engine speed yields "Engine speed 750 ".
            for (int id : new int[]{R.id.pv_description, R.id.pv_value, R.id.tvCode}) {
                TextView view = row.findViewById(id);
                if (view != null) text.append(view.getText()).append(' ');
            }
        }
        return text.toString();
    }

    /** Opens a screen from the main screen's menu grid. */
    static <T extends Activity> T open(int entryId, Class<T> screen) {
        MainActivity main = start();
        tap(main, R.id.menu_grid, entryId);
        return started(main, screen);
    }
}
