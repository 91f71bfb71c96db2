/*
 * Keeps at most one link, held in current. connect and disconnect are synchronized on the class,
 * so starting a link always stops the previous one first. Each link is a daemon thread whose run
 * opens the socket, initializes the protocol and calls poll until running turns false. While it
 * runs it listens to ObdProLib.pidPvs, so each live-data value that appears gets its chart series
 * and saved limits through pvChanged.
 */
package comm;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.board.gauge.SeriesChangeListener;
import app.ecu.EcuState;

import com.adimov.ecu.EcuDataItemLib;
import com.adimov.ecu.EcuDataPvLib;
import com.adimov.ecu.prot.obd.ElmProLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.adimov.pvs.IndexedProcessVarLibLib;
import com.adimov.pvs.PvChangeEventLib;
import com.adimov.pvs.PvChangeListener;

import org.achartengine.model.TimeSeries;

import java.io.IOException;
import java.util.UUID;

/**
 * The Bluetooth link to the ELM327 adapter: opens the RFCOMM socket, runs the adapter's start-up and
 * then polls the protocol's selected service until it is stopped, reporting the EcuState ordinals.
 */
public final class CommService extends Thread implements PvChangeListener {
    /** Serial port profile. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** The protocol in use, one for the whole app. */
    public static final ElmProLib protocol = new ElmProLib();
    private static CommService current;

    /** Told each new state (from the link's thread). */
    public interface StateListener {
        void onStateChanged(int state);
    }

    private final Context context;
    private final String address;
    private final boolean secure;
    private final ElmProLib.PROT prot;
    private final StateListener listener;
    private final SharedPreferences prefs;
    private volatile boolean running = true;
    private BluetoothSocket socket;

    private CommService(Context context, String address, boolean secure, ElmProLib.PROT prot, StateListener listener) {
        super("CommService");
        // The application context keeps the thread from holding on to an activity.
        this.context = context.getApplicationContext();
        this.address = address;
        this.secure = secure;
        this.prot = prot;
        this.listener = listener;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Connects to the bonded device with this address; an earlier connection ends first. */
    public static synchronized void connect(Context context, String address, boolean secure, ElmProLib.PROT prot, StateListener listener) {
        disconnect();
        current = new CommService(context, address, secure, prot, listener);
        current.setDaemon(true);
        current.start();
    }

    public static synchronized void disconnect() {
        if (current != null) {
            CommService link = current;
            current = null;
            // running goes false before the socket closes, so the IOException that the close
            // causes in run is not reported as FAILED. DISCONNECTED is reported here, on the
            // thread that calls disconnect.
            link.running = false;
            link.interrupt();
            link.close();
            link.report(EcuState.DISCONNECTED);
        }
    }

    private void report(EcuState newState) {
        listener.onStateChanged(newState.ordinal());
    }

    private void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void run() {
        report(EcuState.CONNECTING);
        // Read once per connection, so a later change of measure_system takes effect at the next
        // connect.
        EcuDataItemLib.imperial = "1".equals(prefs.getString("measure_system", "0"));
        // Registered before the link opens, so values that the first polls add already get a
        // series; the finally block always removes it, whatever ends the loop.
        ObdProLib.pidPvs.addPvChangeListener(this);
        try {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothDevice device = manager.getAdapter().getRemoteDevice(address);
            socket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                    : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            protocol.setStreams(socket.getInputStream(), socket.getOutputStream());
            // A false initialize goes through the same catch as a socket error and so reports
            // FAILED.
            if (!protocol.initialize(prot)) {
                throw new IOException("the adapter does not answer");
            }
            report(EcuState.CONNECTED);
            while (running) {
                protocol.poll();
            }
        } catch (IOException | InterruptedException | RuntimeException e) {
            // a bad address, a refused socket, a silent or lost adapter
            if (running) {
                // Reached only while running is still true, that is, when no disconnect caused the
                // error; the socket is closed before FAILED is reported.
                close();
                report(EcuState.FAILED);
            }
        } finally {
            ObdProLib.pidPvs.removePvChangeListener(this);
        }
    }

    /**
     * Gives each new live-data value its chart series and the limits saved for its mnemonic; a
     * cleared list passes.
     */
    @Override
    public void pvChanged(PvChangeEventLib ev) {
        if (!(ev.getSource() instanceof IndexedProcessVarLibLib)) {
            return;
        }
        IndexedProcessVarLibLib pv = (IndexedProcessVarLibLib) ev.getSource();
        // A value seen before already has SERIES, so repeated events never add a second series or
        // listener.
        if (pv.get("SERIES") != null) {
            return;
        }
        // The series title is the value at index 2, as text.
        pv.put("SERIES", new TimeSeries(String.valueOf(pv.get(2))));
        pv.addPvChangeListener(new SeriesChangeListener());
        String mnemonic = (String) pv.get("MNEMONIC");
        // Each saved setting is read only if its key exists, so values without saved settings keep
        // their own. Keys are the mnemonic, a slash and the name, as in "<mnemonic>/MAX".
        if (prefs.contains(mnemonic + "/MIN")) {
            pv.put("MIN", prefs.getFloat(mnemonic + "/MIN", 0));
        }
        if (prefs.contains(mnemonic + "/MAX")) {
            pv.put("MAX", prefs.getFloat(mnemonic + "/MAX", 0));
        }
        for (String key : new String[]{"FID_WARN1", "FID_WARN2", "FID_DECIMAL"}) {
            if (prefs.contains(mnemonic + "/" + key)) {
                pv.put(key, prefs.getInt(mnemonic + "/" + key, 0));
            }
        }
        // PERIOD is stored as a long and goes into the item's updatePeriod_ms.
        if (prefs.contains(mnemonic + "/PERIOD")) {
            ((EcuDataPvLib) pv).item.updatePeriod_ms = prefs.getLong(mnemonic + "/PERIOD", 0);
        }
    }
}
