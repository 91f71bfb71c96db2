/*
 * Runs the app's main screen, which holds a grid of OBD services, a grid of menu actions and one
 * list of the open service's values. onCreate sets the static preferences and launchers, then asks
 * for Bluetooth access. Once access is granted, Bluetooth is switched on and a connection starts
 * (onPermissionsGranted, applyResult, reconnect, connectToDevice), and every state the connection
 * reports comes back to setConnectionState. showList swaps the open adapter and moves the change
 * listener to it, and finishSaving closes the list. Ads, consent, the ad-removing purchase and
 * store updates are set up from setupAds and checkForUpdate.
 */
package com.ralvavio.main.almelio.activity;

import android.app.SearchManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.adimov.ecu.EcuCodeItemLib;
import com.adimov.ecu.EcuDataPvLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.adimov.pvs.IndexedProcessVarLibLib;
import com.adimov.pvs.PvChangeEventLib;
import com.adimov.pvs.PvChangeListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ralvavio.main.almelio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;

import app.almelio.core.BluetoothPermissions;
import app.almelio.core.CsvFileNamer;
import app.board.gauge.BaseGaugeAdapter;
import app.board.gauge.GridOption;
import app.board.gauge.ItemAdapter;
import app.board.gauge.SpeedTestAdapter;
import app.listeners.ActionDialogListener;
import app.listeners.ActivityFlagHolder;
import app.listeners.BaseThemedActivity;
import app.listeners.BluetoothResultHandler;
import app.listeners.DialogClickListener;
import app.listeners.ErrorCodeClickListener;
import app.listeners.NoMoreDialogClickListener;
import app.listeners.OptionsAdapter;
import comm.CommService;
import comm.FileLoaderThread;
import gauge.TidAdapter;
import gauge.VidAdapter;

import ads.AdBannerView;
import ads.AdRequestSpec;
import app.listeners.AdLayoutListener;
import app.almelio.core.UpdateInstallHandler;
import app.listeners.BillingCallback;
import app.listeners.FirebaseCallbackHandler;
import app.listeners.MainActivityTask;
import app.listeners.ResultCallback;
import app.listeners.ShowDialogTask;
import billing.BillingClientWrapper;
import androidx.activity.result.IntentSenderRequest;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.ralvavio.main.almelio.TorOBD;
import consent.ConsentInfo;
import consent.ConsentManager;
import interstitial.FullScreenAd;
import java.util.concurrent.atomic.AtomicBoolean;
import requests.RequestBuilder;

/**
 * The start screen and hub: a grid of OBD services, a grid of menu entries, and the list of the
 * open service's data.
 */
public class MainActivity extends BaseThemedActivity implements AdapterView.OnItemClickListener, Handler.Callback, PvChangeListener {

    /** The app's default preferences, set when the main screen is created. */
    public static SharedPreferences preferences;
    /** The connection progress dialog, created by createStatusDialog. */
    public static AlertDialog statusDialog;
    /**
     * A weak reference, so the static setViewVisibility can reach the screen without keeping a
     * destroyed activity alive. onCreate replaces it, and it reads null until then.
     */
    private static WeakReference<MainActivity> current = new WeakReference<>(null);

    /** The open OBD service (1 live data, 3 stored codes, 7 pending, 8 tests, 9 vehicle information, 10 permanent). */
    public int mode = 1;
    /** Set to 1 by an activity result after which the screen is refreshed on resume. */
    public int resultFlag = 0;
    /** Main-looper handler; message 7 refreshes the open list. */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * These three views are assigned in onCreate before refresh(true), which needs both grids to
     * be set.
     */
    public GridView servicesGrid;
    public GridView menuGrid;
    public ListView dataList;
    /** The adapter of the open service list, or null while no list is open. */
    public BaseGaugeAdapter dataAdapter;

    /**
     * All four launchers are registered in onCreate, because AndroidX only allows registration
     * before the activity is started.
     */
    public ActivityResultLauncher<String[]> permissionLauncher;
    public ActivityResultLauncher<Intent> enableBluetoothLauncher;
    public ActivityResultLauncher<Intent> settingsLauncher;
    public ActivityResultLauncher<Intent> deviceListLauncher;

    // ads, consent and the ad-removing purchase
    /** The shared consent manager (the one the app-open ad manager uses). */
    public ConsentManager consentHolder;
    /**
     * Created in setupAds even when ads are already removed, because the menu's purchase path
     * still goes through it.
     */
    public BillingClientWrapper billingClient;
    /** The loaded full-screen ad of this screen, or null. */
    public FullScreenAd interstitialAd;
    /**
     * Stays null until loadBannerAd runs, and is null again after onItemAlreadyOwned. requestAds
     * uses the null to load the banner only once.
     */
    public AdBannerView adView;
    public android.widget.FrameLayout adContainer;
    /**
     * Read by requestAds together with adView; the banner is loaded there only while this flag is
     * set.
     */
    public final AtomicBoolean adRequested = new AtomicBoolean(false);
    /** Set once consent allows ads; the ad service is initialized once. */
    public final AtomicBoolean canRequestAds = new AtomicBoolean(false);
    /** The store's app updates; the update flow reports to a FirebaseCallbackHandler. */
    public AppUpdateManager appUpdateManager;
    /**
     * Assigned in checkForUpdate, and passed to the update flow as the launcher for the store's
     * intent.
     */
    public ActivityResultLauncher<IntentSenderRequest> updateLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static preferences are set first because getIntSetting, reconnect and the other
        // methods called further down all read them.
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        current = new WeakReference<>(this);
        // The numbers given to BillingCallback differ per launcher, so one callback class can
        // serve permissions, the Bluetooth switch and the settings screen.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new BillingCallback(this, 5));
        enableBluetoothLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new BillingCallback(this, 4));
        settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new BillingCallback(this, 0));
        deviceListLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new BluetoothResultHandler(this));
        // The layout must be set before setupAds and the findViewById calls below, which look up
        // its views.
        setContentView(R.layout.activity_main);
        setupAds();
        checkForUpdate();
        applyInsetsToView(R.id.main_container);
        dataList = findViewById(R.id.data_list);
        servicesGrid = findViewById(R.id.services_grid);
        menuGrid = findViewById(R.id.menu_grid);
        // Only the data list gets this activity as its item listener; the grids get their own
        // adapters in refresh(true).
        dataList.setOnItemClickListener(this);
        // A tap on the status opens the wireless settings, where Bluetooth is switched on.
        findViewById(R.id.status_text).setOnClickListener(v -> new MainActivityTask(this, 6).run());
        // A full refresh builds both grids; no list is open yet, so dataAdapter is null and no
        // values are shown.
        refresh(true);

        // Startup continues in onPermissionsGranted either right away or after the user answers
        // the permission request.
        if (BluetoothPermissions.hasPermissions(this, BluetoothPermissions.scanPermissions)) {
            onPermissionsGranted();
        } else {
            permissionLauncher.launch(BluetoothPermissions.scanPermissions);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the task is posted, so each activity result causes one
        // refresh only, not one on every later resume.
        if (resultFlag == 1) {
            resultFlag = 0;
            runOnUiThread(new MainActivityTask(this, 2));
        }
    }

    @Override
    public void onDestroy() {
        // The listener is detached first so that changes the connection reports while shutting
        // down do not reach a destroyed activity.
        if (dataAdapter != null) {
            dataAdapter.items.removePvChangeListener(this);
        }
        // Closing the screen also ends the adapter connection.
        CommService.disconnect();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Removing ads starts the billing chain described at startPurchase; the store connection
        // comes first.
        if (item.getItemId() == R.id.action_remove_ads) {
            startPurchase();
            return true;
        }
        if (item.getItemId() == R.id.action_rate) {
            new MainActivityTask(this, 7).run();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows or hides a view of the main screen, if it is showing. */
    public static void setViewVisibility(int viewId, boolean visible) {
        // Does nothing when no main screen exists. It touches the view directly, so it must be
        // called on the UI thread.
        MainActivity activity = current.get();
        if (activity != null) {
            View view = activity.findViewById(viewId);
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** Live data polls only these PIDs. */
    public static void setSelectedPids(Set pids) {
        // showList clears this pin whenever a list opens, so call it only after the list is shown.
        ObdProLib.setFixedPid(pids);
    }

    /** The services grid: the OBD services, the extras and the acceleration tests. */
    public ArrayList<GridOption> serviceOptions() {
        // The order of the additions is the order of the grid. Each entry holds an icon, a title,
        // a description and the id that the tap handler checks.
        ArrayList<GridOption> options = new ArrayList<>();
        options.add(new GridOption(R.drawable.ic_grid_live_data, R.string.tab_live_data, R.string.desc_live_data, R.id.service_data));
        options.add(new GridOption(R.drawable.ic_grid_codes, R.string.tab_stored_codes, R.string.desc_stored_codes, R.id.service_codes));
        options.add(new GridOption(R.drawable.ic_grid_pending, R.string.tab_pending_codes, R.string.desc_pending_codes, R.id.service_pending));
        options.add(new GridOption(R.drawable.ic_grid_permanent, R.string.tab_permanent_codes, R.string.desc_permanent_codes, R.id.service_permanent));
        options.add(new GridOption(R.drawable.ic_grid_clear, R.string.tab_clear_codes, R.string.desc_clear_codes, R.id.service_clear));
        options.add(new GridOption(R.drawable.ic_grid_vehicle, R.string.tab_vehicle_info, R.string.desc_vehicle_info, R.id.service_vehicle));
        options.add(new GridOption(R.drawable.ic_grid_tests, R.string.str_tab_tests, R.string.desc_tests, R.id.service_test));
        options.add(new GridOption(R.drawable.ic_grid_extras, R.string.extras, R.string.desc_extras, R.id.extras_button));
        options.add(new GridOption(R.drawable.ic_grid_speed, R.string.speed_test_100, R.string.desc_speed_test_100, R.id.speed_run_100));
        options.add(new GridOption(R.drawable.ic_grid_speed, R.string.speed_test_400, R.string.desc_speed_test_400, R.id.speed_run_400));
        return options;
    }

    /** The menu grid. */
    public ArrayList<GridOption> menuOptions() {
        // The menu grid is built the same way; refresh(true) pairs it with a flag holder whose
        // flag is false, not true as for the services grid.
        ArrayList<GridOption> options = new ArrayList<>();
        options.add(new GridOption(R.drawable.ic_grid_save, R.string.save_list, R.string.desc_save_list, R.id.saveButton));
        options.add(new GridOption(R.drawable.ic_grid_discard, R.string.do_not_save, R.string.desc_do_not_save, R.id.doNotSaveButton));
        options.add(new GridOption(R.drawable.ic_grid_mode, R.string.change_mode, R.string.desc_change_mode, R.id.change_mode));
        options.add(new GridOption(R.drawable.ic_grid_settings, R.string.settings, R.string.desc_settings, R.id.settingsButton));
        options.add(new GridOption(R.drawable.ic_grid_logs, R.string.logs, R.string.desc_logs, R.id.errorLogButton));
        options.add(new GridOption(R.drawable.ic_grid_themes, R.string.gauge_styles, R.string.desc_gauge_styles, R.id.themeButton));
        options.add(new GridOption(R.drawable.ic_grid_dtc_list, R.string.dtc_list, R.string.desc_dtc_list, R.id.loadDTCButton));
        options.add(new GridOption(R.drawable.ic_grid_reconnect, R.string.reconnect, R.string.desc_reconnect, R.id.reconnectButton));
        options.add(new GridOption(R.drawable.ic_grid_help, R.string.help, R.string.desc_help, R.id.helpButton));
        options.add(new GridOption(R.drawable.ic_grid_wizard, R.string.settings_wizard, R.string.desc_settings_wizard, R.id.settingsWizardButton));
        options.add(new GridOption(R.drawable.ic_grid_speed, R.string.speed_tests, R.string.desc_speed_tests, R.id.speedButton));
        return options;
    }

    /** Opens the list of an OBD service: 1 live data, 3, 7 and 10 codes, 8 tests, 9 vehicle information. */
    public void openTab(int service, String title, String extra) {
        // Services 3, 7 and 10 share the code list, and 8 and 9 share the vidPvs list. Any other
        // number, 1 included, opens the PID list, so service 5 would show the live data gauges.
        BaseGaugeAdapter adapter;
        switch (service) {
            case 3:
            case 7:
            case 10:
                adapter = new ItemAdapter(this, R.layout.listable_item, ObdProLib.tCodes, "mDfcAdapter");
                break;
            case 8:
                adapter = new TidAdapter(this, R.layout.log_detail_csv, ObdProLib.vidPvs, "mTidAdapter");
                break;
            case 9:
                adapter = new VidAdapter(this, R.layout.log_detail_csv, ObdProLib.vidPvs, "mVidAdapter");
                break;
            default:
                adapter = new BaseGaugeAdapter(this, R.layout.log_detail_csv, ObdProLib.pidPvs, "mPidAdapter");
        }
        // The extra argument is not used here; only startOperation uses it.
        showList(service, title, adapter);
    }

    /** Starts the acceleration test "100" or "400" on the live speed. */
    public void startOperation(int service, String title, String extra) {
        // Without a connection the test runs on demonstration speeds, on the table's speed item.
        if (connectionState != 3) {
            // The PID table is reloaded here so the demonstration has a speed item. The boolean is
            // true when the setting "measure_system" is "1".
            ObdProLib.loadPidTable("1".equals(preferences.getString("measure_system", "0")));
        }
        // The adapter name carries the distance. When connected to distance "400" it is
        // "mSpeedAdapter400", otherwise "DEMO400", and that name also ends up in any saved file
        // name.
        String name = (connectionState == 3 ? "mSpeedAdapter" : "DEMO") + extra;
        showList(service, title, new SpeedTestAdapter(this, R.layout.speed_test_item, ObdProLib.pidPvs, name));
    }

    /**
     * Shows adapter as the open list and has the connection read its service, polling every PID
     * again.
     */
    public void showList(int service, String title, BaseGaugeAdapter adapter) {
        // The listener moves from the old list to the new one, so changes on the old list stop
        // triggering refreshes.
        if (dataAdapter != null) {
            dataAdapter.items.removePvChangeListener(this);
        }
        // an acceleration test pins the speed PID again when its gauge is first shown
        ObdProLib.resetFixedPid();
        // mode is set before the adapter because onItemClick and openExtras decide by mode.
        mode = service;
        dataAdapter = adapter;
        // Only live data marks the gauge adapters active; every other service, the speed tests
        // included, clears the mark.
        BaseGaugeAdapter.active = service == 1;
        // The listener is attached before the protocol is switched below, so the first values read
        // for the new service already reach this screen.
        adapter.items.addPvChangeListener(this);
        dataList.setAdapter(adapter);
        dataList.setVisibility(View.VISIBLE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(title);
        }
        // Switching the protocol's service is the last step, after the new list is visible and
        // listening.
        CommService.protocol.setService(service);
    }

    /** Clears the trouble codes. */
    public void resetState() {
        // Sends the clear request through the shared protocol. The open list is not changed here.
        CommService.protocol.clearCodes();
    }

    /** Opens live data (1) or the stored codes (3). */
    public void setMode(int mode) {
        // Every mode other than 3 gets the live-data title.
        openTab(mode, getString(mode == 3 ? R.string.tab_stored_codes : R.string.tab_live_data), "");
    }

    /**
     * Lets the user pick live-data items and open them on the board, the chart or (the first one)
     * the gauge theme.
     */
    public void openExtras() {
        // openTab sets dataAdapter synchronously through showList, so the adapter read on the next
        // line is the live-data one and is never null.
        if (mode != 1 || dataAdapter == null) {
            openTab(1, getString(R.string.tab_live_data), "");
        }
        // The adapter is captured now, so the buttons act on the list that was open when the
        // dialog appeared, even if another list opens meanwhile.
        final BaseGaugeAdapter adapter = dataAdapter;
        CharSequence[] names = new CharSequence[adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            // Field 2 of each item becomes its label in the multi-choice list.
            names[i] = String.valueOf(((IndexedProcessVarLibLib) adapter.getItem(i)).get(2));
        }
        // The array starts with every item unchecked. The choice listener updates it, and each
        // button reads it when tapped.
        final boolean[] checked = new boolean[names.length];
        new MaterialAlertDialogBuilder(this, R.style.AlertDialogCustom)
                .setTitle(R.string.extras)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.board, (dialog, which) -> {
                    // A button does nothing when no item is checked. The adapter is handed over
                    // through a static field, and only the positions go in the intent.
                    int[] picked = positions(checked);
                    if (picked.length > 0) {
                        BoardActivity.listAdapter = adapter;
                        startActivity(new Intent(this, BoardActivity.class).putExtra("POSITIONS", picked));
                    }
                })
                .setNeutralButton(R.string.chart, (dialog, which) -> {
                    int[] picked = positions(checked);
                    if (picked.length > 0) {
                        DiagramActivity.dataAdapter = adapter;
                        startActivity(new Intent(this, DiagramActivity.class).putExtra("POSITIONS", picked));
                    }
                })
                .setNegativeButton(R.string.gauge_theme, (dialog, which) -> {
                    int[] picked = positions(checked);
                    if (picked.length > 0) {
                        // Only the first checked item is used for the gauge theme, even when
                        // several are checked.
                        ChangePidThemeActivity.currentPv = ((EcuDataPvLib) adapter.getItem(picked[0])).item;
                        startActivity(new Intent(this, ChangePidThemeActivity.class));
                    }
                })
                .show();
    }

    /**
     * Makes two passes: the first counts the checked entries to size the array, the second fills
     * it. For {true, false, true}, the count is 2 and the result is [0, 2].
     */
    private static int[] positions(boolean[] checked) {
        int count = 0;
        for (boolean c : checked) {
            if (c) count++;
        }
        int[] positions = new int[count];
        count = 0;
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) positions[count++] = i;
        }
        return positions;
    }

    public void openActivity(Class cls) {
        startActivity(new Intent(this, cls));
    }

    /** Opens the settings; the screen is refreshed when they close. */
    public void startSettingsWizard() {
        // The result goes to the settings launcher's callback; this is the only path by which
        // closing the settings refreshes the screen.
        settingsLauncher.launch(new Intent(this, SettingsActivity.class));
    }

    /** Offers the two acceleration tests. */
    public void openSpeed() {
        // Item 0 starts the "100" test and item 1 starts the "400" test.
        new MaterialAlertDialogBuilder(this, R.style.AlertDialogCustom)
                .setTitle(R.string.speed_tests)
                .setItems(new CharSequence[]{getString(R.string.speed_test_100), getString(R.string.speed_test_400)},
                        (dialog, which) -> startRun(which == 0 ? "100" : "400"))
                .show();
    }

    /** Shows the safety notice (until "do not show again"), whose OK starts the test. */
    public void startRun(String distance) {
        // The preference defaults to true, so the safety notice is shown while the preference is
        // unset or true. The OK listener receives the distance and starts the test from there.
        if (preferences.getBoolean("NoMore", true)) {
            new MaterialAlertDialogBuilder(this, R.style.AlertDialogCustom)
                    .setTitle(distance.equals("100") ? R.string.speed_test_100 : R.string.speed_test_400)
                    .setMessage(R.string.speed_test_notice)
                    .setPositiveButton(android.R.string.ok, new ErrorCodeClickListener(this, distance))
                    .setNeutralButton(R.string.no_more, new NoMoreDialogClickListener())
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            // With the notice turned off, the test starts at once on service 1.
            startOperation(1, getString(R.string.turn_off_the_malfunction_indicator_light), distance);
        }
    }

    /**
     * Closes the open list; unless discard is set, it is first saved to
     * files/TorOBD/obd/&lt;date&gt;_&lt;adapter name&gt;.obd, which FileLoaderThread reads back.
     */
    public void finishSaving(boolean discard) {
        // Nothing is open, so there is nothing to save or close.
        if (dataAdapter == null) {
            return;
        }
        if (!discard) {
            // The result of mkdirs is not checked; a directory that is still missing shows up as
            // an IOException when the file is opened.
            File dir = new File(getFilesDir(), "TorOBD/obd");
            dir.mkdirs();
            // The name is the current time in CsvFileNamer's format, then "_", the adapter name
            // and ".obd". For the live list it ends in "_mPidAdapter.obd".
            File file = new File(dir, CsvFileNamer.fileNameFormat.format(Long.valueOf(System.currentTimeMillis())) + "_" + dataAdapter.name + ".obd");
            // try-with-resources closes the stream whether or not writing fails.
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                FileLoaderThread.write(out, dataAdapter.items);
                showToast(this, getString(R.string.list_saved));
            } catch (IOException e) {
                // A failed save shows the exception text, and the list below is closed anyway.
                showToast(this, e.toString());
            }
        }
        // Closing undoes what showList set up: the listener, the adapter, the active mark, the
        // list view and the subtitle.
        dataAdapter.items.removePvChangeListener(this);
        dataAdapter = null;
        BaseGaugeAdapter.active = false;
        dataList.setAdapter(null);
        dataList.setVisibility(View.GONE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(null);
        }
    }

    public AlertDialog createStatusDialog(String title, String message) {
        // The dialog is only built here; showStatusDialog shows it and setConnectionState
        // dismisses it.
        return new MaterialAlertDialogBuilder(this, R.style.AlertDialogCustom).setTitle(title).setMessage(message).create();
    }

    public void showStatusDialog(AlertDialog dialog, String protocol) {
        // Skipped while the activity is finishing, because a dialog shown then may fail to attach
        // to its window.
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }

    /** Lets the user pick the ECU that answers, from those that answered. */
    public void showEcuChoice() {
        ArrayList<CharSequence> entries = new ArrayList<>();
        for (Integer address : CommService.protocol.getEcuAddresses()) {
            // Each address is shown as uppercase hex; for example 2024 becomes "7e8" and then
            // "0x7E8".
            entries.add("0x" + Integer.toHexString(address).toUpperCase());
        }
        CharSequence[] items = entries.toArray(new CharSequence[0]);
        new MaterialAlertDialogBuilder(this, R.style.AlertDialogCustom)
                .setTitle(R.string.ecu_choice)
                .setItems(items, new DialogClickListener(1, items))
                .show();
    }

    /** Rebuilds the grids when full, and shows the open list's current values. */
    public void refresh(boolean full) {
        if (full) {
            // The grids are rebuilt only when full is true. The message 7 path passes false, so
            // frequent value updates skip this work.
            servicesGrid.setAdapter(new OptionsAdapter(this, serviceOptions(), new ActivityFlagHolder(this, true)));
            menuGrid.setAdapter(new OptionsAdapter(this, menuOptions(), new ActivityFlagHolder(this, false)));
        }
        if (dataAdapter != null) {
            // Setting the same items again makes the adapter show the current values; no new list
            // is loaded.
            dataAdapter.setItems(dataAdapter.items);
        }
    }

    /** The state of the connection: an EcuState ordinal (0 disconnected, 1 failed, 2 connecting, 3 connected). */
    public int connectionState;

    /** An int setting that the preferences hold as text; def when it is unset. */
    public static int getIntSetting(int def, String key) {
        // Integer.parseInt throws NumberFormatException when the stored text is not a number. For
        // an unset key with def 0, it parses "0" and returns 0.
        return Integer.parseInt(preferences.getString(key, String.valueOf(def)));
    }

    /** Connects to the adapter with this address, with the protocol of the setting "protocol". */
    public void connectToDevice(String address, boolean secure) {
        // When no ECU address has been saved, it falls back to 0.
        CommService.protocol.setEcuAddress(preferences.getInt("LAST_ECU_ADDRESS", 0));
        // setConnectionState is passed as the state callback, which is why that method may be
        // called from any thread.
        CommService.connect(this, address, secure,
                com.adimov.ecu.prot.obd.ElmProLib.getPreferredProtocol(getIntSetting(0, "protocol")), this::setConnectionState);
    }

    /** Connects again to the last adapter after delayMs, showing the status dialog when asked to. */
    public void reconnect(boolean showStatus, long delayMs) {
        String address = preferences.getString("LAST_DEV_ADDRESS", null);
        // Without a saved adapter address, the device list opens instead and no status dialog is
        // shown.
        if (address == null) {
            deviceListLauncher.launch(new Intent(this, BtDeviceListActivity.class));
            return;
        }
        if (showStatus) {
            String protocol = com.adimov.ecu.prot.obd.ElmProLib.getPreferredProtocol(getIntSetting(0, "protocol")).name();
            // The static statusDialog is replaced each time, so setConnectionState only ever
            // dismisses the latest one.
            statusDialog = createStatusDialog(getString(R.string.connecting_to_adapter), getString(R.string.protocol_prefix) + protocol);
            showStatusDialog(statusDialog, protocol);
        }
        // The connect call is posted to the main looper's handler; with delayMs 0 it still runs
        // after the current UI work.
        handler.postDelayed(() -> connectToDevice(address, true), delayMs);
    }

    /** Shows the state in the status text; the status dialog closes once connecting has ended. Any thread. */
    public void setConnectionState(int state) {
        connectionState = state;
        // The index is the state, so state must be 0 to 3; for example 3 shows status_connected.
        int[] texts = {R.string.status_disconnected, R.string.status_failed, R.string.status_connecting, R.string.status_connected};
        // The view update is posted to the UI thread because this may be called from the
        // connection's thread.
        runOnUiThread(new app.listeners.UpdateViewTextTask(this, View.VISIBLE, texts[state]));
        // While connecting, the dialog stays open. Any other state, failure or disconnection
        // included, closes it.
        if (state != app.ecu.EcuState.CONNECTING.ordinal()) {
            runOnUiThread(() -> {
                // The null check is needed because no status dialog exists when reconnect was
                // called with showStatus false.
                if (statusDialog != null) {
                    statusDialog.dismiss();
                }
                // several ECUs answered the start-up: the user picks the one to read
                if (state == app.ecu.EcuState.CONNECTED.ordinal() && CommService.protocol.getEcuAddresses().size() > 1) {
                    showEcuChoice();
                }
            });
        }
    }

    /** The result of switching Bluetooth on: 2 on, 1 refused. */
    public void applyResult(int result) {
        if (result == 2) {
            // Bluetooth is on: with a saved address it reconnects at once without the status
            // dialog, otherwise the user picks a device.
            if (preferences.getString("LAST_DEV_ADDRESS", null) != null) {
                reconnect(false, 0L);
            } else {
                deviceListLauncher.launch(new Intent(this, BtDeviceListActivity.class));
            }
        } else {
            // A refusal reports the failed state, 1, through the same path the connection uses.
            setConnectionState(1);
        }
    }

    /** Explains why Bluetooth access is needed and asks again. */
    public void showPermissionRationale() {
        new MaterialAlertDialogBuilder(this, R.style.AlertDialogCustom)
                .setMessage(R.string.bt_permission_rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> permissionLauncher.launch(BluetoothPermissions.scanPermissions))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** With Bluetooth access granted, has Bluetooth switched on, then connects. */
    public void onPermissionsGranted() {
        // A null adapter means the device has no Bluetooth. That case is passed on as a refusal,
        // so the status shows failed.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            enableBluetoothLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        } else {
            // Bluetooth already on counts as result 2, the same as the user switching it on.
            applyResult(adapter != null ? 2 : 1);
        }
    }

    /**
     * Without the purchase: the banner container waits for its first layout, and consent is
     * gathered; once it allows ads, the ad service is initialized. With it, the container is gone.
     */
    public void setupAds() {
        adContainer = findViewById(R.id.main_ad_view_container);
        billingClient = new BillingClientWrapper(this, new BillingCallback(this, 0));
        // The consent manager is created only once, with the application context, and is shared
        // through the static instance.
        if (ConsentManager.instance == null) {
            ConsentManager.instance = new ConsentManager(getApplicationContext());
        }
        consentHolder = ConsentManager.instance;
        // The purchase removes the container and stops here, before any consent request or layout
        // listener.
        if (!TorOBD.showAds(this)) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        // The layout listener starts the banner side, since the ad size depends on the container
        // having been laid out.
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new AdLayoutListener(this, 5));
        ConsentInfo consentInfo = consentHolder.consentInfo;
        BillingCallback consentCallback = new BillingCallback(this, 0);
        // The first callback shows the consent form when one is needed, and the second reports a
        // failed info update; both deliver their result through ResultCallback.
        consentInfo.requestConsentInfoUpdate(this,
                () -> consentInfo.loadAndShowConsentFormIfRequired(this, error -> new ResultCallback(1, consentCallback).deliverResult(error)),
                error -> new ResultCallback(0, this).deliverResult(error));
        // Checked at once, without waiting for the update, so ads start right away when the stored
        // consent already allows them.
        if (consentInfo.canRequestAds()) {
            initializeAds();
        }
    }

    /** Initializes the ad service once, off the UI thread; the ads are requested when it is done. */
    public void initializeAds() {
        // getAndSet makes only the first call start the thread; later calls from the consent
        // callbacks return here.
        if (canRequestAds.getAndSet(true)) {
            return;
        }
        new Thread(new MainActivityTask(this, 1)).start();
    }

    /** The banner, if the layout pass came before consent allowed it. */
    public void requestAds() {
        // Loads the banner only when none exists and adRequested is set, so repeated calls do not
        // create a second banner.
        if (adView == null && adRequested.get()) {
            loadBannerAd();
        }
    }

    public void loadBannerAd() {
        adView = new AdBannerView(this);
        adView.setAdUnitId(getString(R.string.main_ad_mob_bottom_banner));
        adView.setAdSize(computeAdSize());
        // The container is emptied first so it holds only the new banner.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.loadAd(new AdRequestSpec(new RequestBuilder(2)));
    }

    /**
     * Asks the store for an update and starts the flexible update flow when one is available; a
     * downloaded update is completed by UpdateInstallHandler. Without a store the request fails.
     */
    public void checkForUpdate() {
        // Registering here is only possible because checkForUpdate is called from onCreate, before
        // the activity starts.
        updateLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new FirebaseCallbackHandler(0));
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // The listener is registered before the info request, so the install handler sees the
        // download of any flow started below.
        appUpdateManager.registerListener(new UpdateInstallHandler(appUpdateManager));
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            // A flow starts only when an update is available and the store allows the flexible
            // type; in every other case nothing happens.
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                appUpdateManager.startUpdateFlowForResult(info, updateLauncher,
                        AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE));
            }
        });
    }

    /** Starts the purchase that removes the ads: store setup, product details, purchase flow. */
    public void startPurchase() {
        // Only the connection step starts here; the product query and purchase flow follow through
        // the callback, as queryProductDetails shows.
        billingClient.startConnection(new BillingCallback(this, 0));
    }

    public void queryProductDetails() {
        // The product id comes from a string resource; the result goes to a BillingCallback with
        // number 0.
        billingClient.queryProductDetails(getString(R.string.product_remove_ads), new BillingCallback(this, 0));
    }

    /** The store holds the purchase: ads are removed from the next screen on, and here at once. */
    public void onItemAlreadyOwned() {
        // The stored flag keeps later screens free of ads; the rest of this method removes the ads
        // on this screen now.
        TorOBD.setAdsRemoved(this, true);
        interstitialAd = null;
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // Hiding the container frees the space the banner used.
        adContainer.setVisibility(View.GONE);
    }

    /** The product could not be offered: the store dialog asks whether to try again. */
    public void onPurchaseFailed() {
        // Posted to the UI thread because this may be called from a billing callback thread.
        runOnUiThread(new ShowDialogTask(this, true));
    }

    /** A value of the open list changed (on the connection's thread). */
    @Override
    public void pvChanged(PvChangeEventLib ev) {
        // Runs on the thread that reported the change, so the task it starts must not touch views
        // directly.
        new MainActivityTask(this, 4).run();
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 7) {
            // Other queued refresh messages are dropped, so a burst of changes causes one refresh
            // instead of one per message.
            handler.removeMessages(7);
            // Only the values are refreshed; the grids are left as they are.
            refresh(false);
            return true;
        }
        return false;
    }

    /** Taps on the open list act as LogDetailActivity's do for the same service. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The handler acts on the list that is open at the moment of the tap, chosen by mode.
        final BaseGaugeAdapter adapter = dataAdapter;
        switch (mode) {
            // vehicle information: copy the value
            case 9:
                EcuDataPvLib p = (EcuDataPvLib) adapter.getItem(position);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The label is field 2 and the copied text is field 3.
                clipboard.setPrimaryClip(ClipData.newPlainText(String.valueOf(p.get(2)), String.valueOf(p.get(3))));
                // Android 13 and later show their own confirmation of a copy, so the toast appears
                // only on older versions.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    showToast(this, getString(R.string.label_copied));
                }
                break;
            // trouble codes: search the code on the web
            case 3:
            case 7:
            case 10:
                // For a code whose text is P0301, the query is "OBD P0301", and Uri.encode makes
                // it "OBD%20P0301".
                final String v = "OBD " + ((EcuCodeItemLib) adapter.getItem(position)).get(0).toString();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=" + Uri.encode(v))));
                } catch (ActivityNotFoundException e) {
                    // When no app can open the search link, the text is handed to a web-search
                    // activity instead.
                    Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                    intent.putExtra(SearchManager.QUERY, v);
                    startActivity(intent);
                }
                showToast(this, v);
                break;
            // tests: run the test after a confirmation
            case 8:
                // The dialog's OK listener gets the test name, its position and the number 2.
                // Cancel leaves the test unrun.
                new MaterialAlertDialogBuilder(this, R.style.AlertDialogCustom)
                        .setTitle(String.valueOf(((IndexedProcessVarLibLib) adapter.getItem(position)).get(2)))
                        .setMessage(R.string.run_test_question)
                        .setPositiveButton(android.R.string.ok, new ActionDialogListener(this,
                                String.valueOf(((IndexedProcessVarLibLib) adapter.getItem(position)).get(2)), position, 2))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            // live data: open the value on the board
            case 1:
                EcuDataPvLib item = (EcuDataPvLib) adapter.getItem(position);
                // A null item shows the not-numerical notice. A value that is present but not a
                // Number simply does nothing.
                if (item == null) {
                    showToast(this, getString(R.string.not_numerical_value));
                    break;
                }
                if (item.get(3) instanceof Number) {
                    // The same static handover as the Extras board button, but with only the
                    // tapped position.
                    BoardActivity.listAdapter = adapter;
                    startActivity(new Intent(this, BoardActivity.class).putExtra("POSITIONS", new int[]{position}));
                }
                break;
            default:
                break;
        }
    }
}
