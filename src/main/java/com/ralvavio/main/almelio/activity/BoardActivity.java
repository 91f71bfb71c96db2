/*
 * Gauge board screen. onCreate reads POSITIONS and the static listAdapter, and loadSettings builds
 * a GaugeAdapter for the saved style, orders the items, restores their arc settings and registers
 * this activity as their change listener. Value changes arrive on the setter's thread in pvChanged
 * and are handed to the main-thread MessageHandler, while inProgress holds them back during a
 * drag. stopListening must run before the adapter is replaced or the screen is destroyed, so that
 * old items stop calling back.
 */
package com.ralvavio.main.almelio.activity;

import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.adimov.ecu.EcuDataPvLib;
import com.adimov.pvs.PvChangeEventLib;
import com.adimov.pvs.PvChangeListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.ralvavio.main.almelio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.board.gauge.GaugeAdapter;
import app.events.MessageHandler;
import app.listeners.BaseThemedActivity;
import app.listeners.BoardDragListener;
import app.listeners.BoardItemClickListener;
import app.listeners.DismissSaveListener;
import app.snackbar.AccessibleSnackbar;
import app.snackbar.ActionClickListener;

/**
 * The gauge board. Shows the live-data items named by the POSITIONS extra, taken from the static
 * listAdapter that the caller sets, as gauges in the style saved as "speed_select" ("1".."5" the
 * speedometers, "6" arc, "7" arc only, "8" bar), and keeps them current as their values change.
 */
public class BoardActivity extends BaseThemedActivity implements PvChangeListener, AdapterView.OnItemLongClickListener {
    /** The tags of the styles, in the order of the style dialog. */
    public static final List<String> STYLE_TAGS = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8");

    /**
     * Static so that the static arc setters can write it; it is set in onCreate, which must have
     * run before setArcStyle or setArcImage is called.
     */
    public static SharedPreferences preferences;
    /** Set by the caller before the start: the list that POSITIONS points into. */
    public static ListAdapter listAdapter;

    /**
     * Replaced on each loadSettings; its items are the ones this activity listens to.
     */
    public GaugeAdapter adapter;
    public ListView itemsView;
    /**
     * Holds a STYLE_TAGS entry; "6", the arc style, is also the default when nothing is saved.
     */
    public String viewType = "6";
    /** True while a drag is under way: value updates wait until the snackbar's action ends it. */
    public final AtomicBoolean inProgress = new AtomicBoolean(false);
    /** The ids (POSITIONS values) of the rows, in board order; saved as LAST_VIEW_DRAG. */
    public ArrayList<String> dragOrder = new ArrayList<>();
    public boolean adjustForRtl;
    public boolean dragEnabled;
    /**
     * Positions in listAdapter, taken from the POSITIONS extra.
     */
    public int[] positions;
    /**
     * Bound to the main looper, so the row update it performs runs on the UI thread whichever
     * thread sends the message.
     */
    public final MessageHandler handler = new MessageHandler(this, Looper.getMainLooper(), 2);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board);
        applyInsetsToView(R.id.board_root);
        setActionBarTitle(R.string.board_title);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        positions = getIntent().getIntArrayExtra("POSITIONS");
        // Without positions or a list there is nothing to show, so the screen closes, and the
        // return stops the rest of the setup.
        if (positions == null || listAdapter == null) {
            finish();
            return;
        }
        itemsView = findViewById(R.id.board_list);
        itemsView.setOnItemClickListener(new BoardItemClickListener(this));
        itemsView.setOnItemLongClickListener(this);
        itemsView.setOnDragListener(new BoardDragListener(this));
        // Set before loadSettings builds the first adapter.
        GaugeAdapter.arcLayoutRes = R.layout.board_arc;
        GaugeAdapter.arcOnlyLayoutRes = R.layout.board_arc_only;
        GaugeAdapter.barLayoutRes = R.layout.board_bar;
        loadSettings(preferences);
    }

    /**
     * Reads the style, the drag switch and the saved order, and fills the board again. The saved
     * order applies only when it names the same items as POSITIONS.
     */
    public void loadSettings(SharedPreferences prefs) {
        // Unregisters from the previous adapter's items first; on the first load adapter is null,
        // so this does nothing.
        stopListening();
        viewType = prefs.getString("speed_select", "6");
        dragEnabled = prefs.getBoolean("DRAG", false);
        int mode = 0;
        int layout;
        switch (viewType) {
            case "1": layout = R.layout.board_speed_1; break;
            case "2": layout = R.layout.board_speed_2; break;
            case "4": layout = R.layout.board_speed_4; break;
            case "5": layout = R.layout.board_speed_5; break;
            case "6": layout = R.layout.board_arc; mode = 1; break;
            case "7": layout = R.layout.board_arc_only; mode = 2; break;
            case "8": layout = R.layout.board_bar; mode = 3; break;
            // Tag "3" and any unknown tag fall here, as a speedometer with mode 0.
            default: layout = R.layout.board_speed_3; break;
        }
        // Mode 0, the speedometers, uses the two-argument constructor; 1 (arc), 2 (arc only) and 3
        // (bar) pass their mode.
        adapter = mode == 0 ? new GaugeAdapter(this, layout) : new GaugeAdapter(this, layout, mode);

        ArrayList<String> ids = new ArrayList<>();
        for (int position : positions) {
            ids.add(String.valueOf(position));
        }
        // LAST_VIEW_DRAG holds List.toString form, "[3, 1]".
        String saved = prefs.getString("LAST_VIEW_DRAG", "[]");
        ArrayList<String> savedIds = new ArrayList<>();
        // "[]" is two characters long, so an empty saved list adds nothing; "[3, 1]" is cut to "3,
        // 1" and split at ", " into 3 and 1.
        if (saved.length() > 2) {
            savedIds.addAll(Arrays.asList(saved.substring(1, saved.length() - 1).split(", ")));
        }
        // The saved order is used only for the same set of ids: POSITIONS 1 and 3 with a saved [3,
        // 1] shows 3 then 1, while a saved [3, 2] falls back to the POSITIONS order.
        if (savedIds.size() == ids.size() && savedIds.containsAll(ids)) {
            ids = savedIds;
        }
        dragOrder = ids;
        for (String id : dragOrder) {
            // Each id is parsed back to its POSITIONS value and looked up in listAdapter at that
            // position.
            EcuDataPvLib item = (EcuDataPvLib) listAdapter.getItem(Integer.parseInt(id));
            for (String key : new String[]{"FID_ARC_STYLE", "FID_ARC_IMAGE"}) {
                String prefKey = item.get("MNEMONIC") + "/" + key;
                // Only a saved value replaces the item's own value, so the fallback of 1 does not
                // come into play.
                if (prefs.contains(prefKey)) {
                    item.put(key, prefs.getInt(prefKey, 1));
                }
            }
            // Registered as the item joins the adapter, so stopListening can later find and remove
            // it by walking the adapter.
            item.addPvChangeListener(this);
            adapter.add(item);
        }
        // Setting the adapter last shows the board only once all items are in place.
        itemsView.setAdapter(adapter);
    }

    public void stopListening() {
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            ((EcuDataPvLib) adapter.getItem(i)).removePvChangeListener(this);
        }
    }

    public boolean isArcView() {
        return viewType.equals("6") || viewType.equals("7");
    }

    /** Taps change the arc image and style, so they only work on the arc views. */
    public boolean canChangeStyle() {
        return isArcView();
    }

    public static void setArcStyle(BoardActivity activity, EcuDataPvLib item, int style) {
        saveArcField(activity, item, "FID_ARC_STYLE", style);
    }

    public static void setArcImage(BoardActivity activity, EcuDataPvLib item, int image) {
        saveArcField(activity, item, "FID_ARC_IMAGE", image);
    }

    /** Keeps the value on the item and under "<MNEMONIC>/<key>", and redraws the board. */
    private static void saveArcField(BoardActivity activity, EcuDataPvLib item, String key, int value) {
        item.put(key, value);
        preferences.edit().putInt(item.get("MNEMONIC") + "/" + key, value).apply();
        activity.adapter.notifyDataSetChanged();
    }

    /** Runs on the thread that sets the value; MessageHandler type 2 updates the visible row. */
    @Override
    public void pvChanged(PvChangeEventLib event) {
        // During a drag the change is dropped, not queued; the row shows the next change that
        // arrives after the drag ends.
        if (inProgress.get()) return;
        // getPosition gives -1 for an item that is not on this board, and then nothing is sent.
        int position = adapter.getPosition(event.getSource());
        if (position >= 0) {
            // The message carries what 1, the row position in arg1 and the item as its object.
            handler.obtainMessage(1, position, 0, event.getSource()).sendToTarget();
        }
    }

    /** With DRAG on, a long press picks the row up; it is dropped through BoardDragListener. */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unhandled while DRAG is off.
        if (!dragEnabled) return false;
        // Set before the drag starts, so value updates stop for the whole drag.
        inProgress.set(true);
        // The dragged row's position travels in the clip data as an Intent extra named position.
        ClipData data = ClipData.newIntent("position", new Intent().putExtra("position", position));
        view.startDrag(data, new View.DragShadowBuilder(view), null, 0);
        AccessibleSnackbar snackbar = AccessibleSnackbar.make(itemsView, R.string.board_drag_hint);
        // The action button is reached through the snackbar's first child, the content layout, so
        // that it can be relabelled and given the listener that ends the drag.
        Button action = ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView();
        action.setText(R.string.board_done);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new ActionClickListener(this, snackbar));
        // Indefinite, so the hint stays up until its action is tapped.
        snackbar.setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE);
        snackbar.show();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_board, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_board_style) {
            // The choice is saved at once; closing the dialog reloads the board.
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.board_style)
                    .setSingleChoiceItems(R.array.board_styles, STYLE_TAGS.indexOf(viewType), (dialog, which) -> {
                        preferences.edit().putString("speed_select", STYLE_TAGS.get(which)).apply();
                        dialog.dismiss();
                    })
                    .setOnDismissListener(new DismissSaveListener(this, preferences))
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Removes this activity from the items, which come from the static listAdapter and outlive
        // the screen.
        stopListening();
        super.onDestroy();
    }
}
