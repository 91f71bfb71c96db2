/*
 * Puts a car behind Robolectric's Bluetooth shadows and plays the user's part in connecting.
 * attach bonds the device, takes the shadow of an RFCOMM socket on it and starts an Elm327Adapter
 * between what the app writes and what it reads, logging each byte in sent. connect answers the
 * device list that the main screen opened, and waitWhile pumps the main looper until a condition
 * clears.
 */
package com.ralvavio.main.almelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvavio.main.almelio.activity.BtDeviceListActivity;
import com.ralvavio.main.almelio.activity.MainActivity;

import comm.CommService;
import elm327.Elm327Adapter;
import elm327.Vehicle;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;

/** Test helper: a bonded "OBDII" adapter with a car behind it, and the user's pick of it. */
public final class TestCar {
    public static final String ADDRESS = "00:1D:A5:68:98:8B";
    /** What the app has sent to the adapter since the car was attached. */
    public static final StringBuffer sent = new StringBuffer();

    /** Grants Bluetooth, switches the adapter on with one bonded device "OBDII" and plugs a car into it. */
    public static Vehicle attach() {
        Vehicle vehicle = new Vehicle();
        try {
            // Robolectric's ShadowBluetoothSocket exposes the sink of what the app writes to the
            // socket and the feeder of what the app reads from it.
            ShadowBluetoothSocket socket = Shadow.extract(bond().createRfcommSocketToServiceRecord(CommService.SPP_UUID));
            // Cleared on every attach, so sent holds only this car's traffic.
            sent.setLength(0);
            InputStream fromApp = new FilterInputStream(socket.getOutputStreamSink()) {
                @Override
                public int read() throws IOException {
                    int c = super.read();
                    // Each byte the adapter reads is recorded as a char; the -1 that marks end of
                    // stream is not.
                    if (c >= 0) sent.append((char) c);
                    return c;
                }
            };
            // The vehicle returned below is the one the adapter answers from, so tests change its
            // speed and rpm while it runs.
            new Elm327Adapter(vehicle).start(fromApp, socket.getInputStreamFeeder());
        } catch (IOException e) {
            // Wrapped as unchecked so that callers need no throws clause.
            throw new IllegalStateException(e);
        }
        return vehicle;
    }

    /** The bonded "OBDII" device alone: nothing answers behind it. */
    public static BluetoothDevice bond() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_ADVERTISE");
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        shadowAdapter.setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("OBDII");
        // The bonded set is replaced by this one device, so it is the only bonded device the app
        // finds.
        shadowAdapter.setBondedDevices(new HashSet<>(Collections.singleton(device)));
        return device;
    }

    /**
     * Picks "OBDII" in the device list that the main screen has opened, as the user would, and waits
     * until the connection has settled (connected or failed).
     */
    public static void connect(MainActivity main) {
        // Precondition: main has already started the device list for a result; otherwise there is
        // no started activity, and this line throws.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        BtDeviceListActivity list = Robolectric.buildActivity(BtDeviceListActivity.class, request).setup().get();
        ListView rows = list.findViewById(R.id.switchListView);
        // Row 0 is built through the adapter so that performItemClick gets a real row view.
        View row = rows.getAdapter().getView(0, null, rows);
        rows.performItemClick(row, 0, 0);
        ShadowActivity picked = shadowOf(list);
        // Hands the list's result code and intent to main as if the list had finished.
        shadowOf(main).receiveResult(request, picked.getResultCode(), picked.getResultIntent());
        // the status text follows the state on the main looper
        TextView status = main.findViewById(R.id.status_text);
        waitWhile(() -> !status.getText().toString().equals(main.getString(R.string.status_connected))
                && !status.getText().toString().equals(main.getString(R.string.status_failed)));
    }

    /** Runs the main looper while the condition holds, for at most 15 s. */
    public static void waitWhile(java.util.function.BooleanSupplier condition) {
        // The deadline uses real time, not the looper's fake clock: idle() runs due tasks without
        // advancing that clock.
        long end = System.currentTimeMillis() + 15000;
        while (condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        // A last pass runs the tasks posted during the final sleep; a timeout does not throw, so
        // callers must check the outcome afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
