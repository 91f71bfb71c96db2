/*
 * Shows the device's bonded Bluetooth devices in a pull-to-refresh list, with a banner ad area
 * when ads are enabled. onCreate builds the layout, gets the adapter, wires the refresh gesture
 * and the pair button, then fills the list. onResume fills it again, so a return from a permission
 * prompt or from another screen shows the current devices. On Android 12 and later the list is
 * filled only after the connect and scan permissions are granted; otherwise one request is made,
 * guarded by permissionsAsked. The ad view, when present, is paused, resumed and destroyed along
 * with the activity.
 */
package com.ralvavio.main.almelio.activity;

import ads.AdBannerBase;
import ads.AdBannerView;

import androidx.core.view.WindowCompat;

import actions.ViewActions;
import listeners.DeviceClickListener;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listeners.AdLayoutListener;
import app.listeners.BaseThemedActivity;
import app.listeners.BtPermissionListener;

import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.TorOBD;
import com.google.android.material.button.MaterialButton;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.core.content.ContextCompat;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.almelio.core.BluetoothPermissions;

public class BtDeviceListActivity extends BaseThemedActivity {

    public static final int DEFAULT_MODE = 0;

    public BluetoothAdapter bluetoothAdapter;

    public AdBannerView adView;
    public FrameLayout adContainer;
    public SwipeRefreshLayout swipeRefresh;

    public final AtomicBoolean adRequested = new AtomicBoolean(false);
    /**
     * Set to true before the first permission request so that later loads, such as the one in
     * onResume after the prompt closes, do not ask again. Nothing in this class sets it back to
     * false.
     */
    public boolean permissionsAsked;

    /**
     * Registered in a field initializer because result launchers must be registered before the
     * activity reaches the started state.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    new BtPermissionListener(this)
            );

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content draws behind the system bars, so insets are applied to the swipe container on
        // the next line.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_listdevice);

        applyInsetsToView(R.id.swipeRefresh);
        setActionBarTitle(R.string.bt_device_title);

        adContainer = findViewById(R.id.ad_container);

        // With ads on, ad setup waits for a layout pass of the container through a global layout
        // listener. With ads off, the container is GONE and takes no space.
        if (TorOBD.showAds(this)) {
            adContainer
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(new AdLayoutListener(this, 0));
        } else {
            adContainer.setVisibility(View.GONE);
        }

        // The adapter can be null on hardware without Bluetooth. loadDeviceList treats that the
        // same as Bluetooth being switched off.
        BluetoothManager btManager = (BluetoothManager)
                getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = btManager.getAdapter();

        swipeRefresh = findViewById(R.id.swipeRefresh);
        // The same listener type also receives the permission results, so a pull and a permission
        // answer go through one class.
        swipeRefresh.setOnRefreshListener(new BtPermissionListener(this));
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        // onResume calls loadDeviceList too, so on first start the list is built twice.
        loadDeviceList();

        MaterialButton pairButton = findViewById(R.id.pairDevicesButton);
        pairButton.setOnClickListener(new ViewActions(4, this));
    }

    public final void loadDeviceList() {
        if (bluetoothAdapter == null) {
            BluetoothManager btManager = (BluetoothManager)
                    getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = btManager.getAdapter();
        }

        // A fresh adapter on each call drops the old rows instead of appending duplicates.
        ArrayAdapter<String> deviceAdapter = new ArrayAdapter<>(BtDeviceListActivity.this, R.layout.all_devices_query);
        ListView deviceListView = findViewById(R.id.switchListView);
        deviceListView.setAdapter(deviceAdapter);

        // A missing or disabled adapter yields a single "not available" row and no click listener.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            deviceAdapter.add(getResources().getText(R.string.bt_device_not_available).toString());
        } else {
            // Android 12+ needs the runtime Bluetooth permissions before bonded devices can be read
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)) {
                // Asked once until the next pull: a denial is answered by BtPermissionListener,
                // and a return from the request (or from the settings) only loads again.
                if (!permissionsAsked) {
                    permissionsAsked = true;
                    Toast.makeText(this, R.string.bt_perm_care, Toast.LENGTH_LONG).show();
                    requestBluetoothPermissions();
                }
                return;
            }

            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (!pairedDevices.isEmpty()) {
                // Item clicks are wired only when there are bonded devices, so the placeholder row
                // cannot be clicked.
                deviceListView.setOnItemClickListener(deviceClickListener);

                for (BluetoothDevice device : pairedDevices) {
                    String deviceName = device.getName();

                    // Each row is the name, then a newline, then the device address. Names
                    // starting with "OBD" get a marker between name and newline: " 🟢 " on API 29
                    // and later, " 🆗 " below that. Devices whose name is null are left out
                    // entirely.
                    if (deviceName != null && deviceName.startsWith("OBD")) {
                        String iconTime;
                        synchronized (this) {
                            iconTime = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? " 🟢 " : " 🆗 ";
                        }
                        deviceAdapter.add(deviceName + iconTime + "\n" + device.getAddress());
                    } else if (deviceName != null) {
                        deviceAdapter.add(deviceName + "\n" + device.getAddress());
                    }
                }
            } else {
                deviceAdapter.add(getResources().getText(R.string.bt_device_not_available).toString());
            }

            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    public final void requestBluetoothPermissions() {
        // The whole scan set is launched if any one of its permissions is missing.
        String[] permissionsToRequest = BluetoothPermissions.scanPermissions;
        if (!BluetoothPermissions.hasPermissions(this, permissionsToRequest)) {
            permissionLauncher.launch(permissionsToRequest);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Dispatches back first so any registered back callbacks run, then finishes
            // explicitly.
            getOnBackPressedDispatcher().onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        AdBannerBase delegate = adView;
        if (delegate != null) {
            delegate.destroy();
        }

        Runtime.getRuntime().gc();

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The ad is resumed after super.onResume, mirroring onPause, which pauses it before
        // super.onPause.
        AdBannerBase delegate = adView;
        if (delegate != null) {
            delegate.resume();
        }

        // The adapter is fetched again here because loadDeviceList needs it and it may have been
        // null when the activity was created.
        if (bluetoothAdapter == null) {
            BluetoothManager btManager = (BluetoothManager)
                    getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = btManager.getAdapter();
        }

        loadDeviceList();
    }

    @Override
    public final void onPause() {
        AdBannerBase delegate = adView;
        if (delegate != null) {
            delegate.pause();
        }

        super.onPause();
    }

    /**
     * Field initializers run before onCreate, so this listener already exists when loadDeviceList
     * attaches it.
     */
    public final DeviceClickListener deviceClickListener = new DeviceClickListener(1, this);
}
