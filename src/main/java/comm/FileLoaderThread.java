/*
 * Runs on its own thread, so reading the file stays off the caller's thread. run picks the target
 * list from the file name, replaces the list's contents entry by entry, and ends by sending what
 * even after a read error, so the handler learns that the load is over. write and run must stay in
 * step, because reading takes the values in exactly the order writing put them.
 */
package comm;

import android.net.Uri;
import android.os.Handler;

import app.almelio.core.CsvFileNamer;

import com.adimov.ecu.EcuCodeItemLib;
import com.adimov.ecu.EcuDataPvLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.adimov.pvs.IndexedProcessVarLibLib;
import com.adimov.pvs.PvListLib;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * Reads a saved list (.obd) back into the ObdProLib list its file name names, then sends the
 * message what to the handler. The .obd format (written by MainActivity.finishSaving through
 * write): the count of entries, then per entry its key, the values at indexes 0 to 4 and the
 * values of KEYS.
 */
public final class FileLoaderThread extends Thread {

    /** The named values kept with each entry. */
    public static final String[] KEYS = {"MNEMONIC", "MIN", "MAX", "FMT", "FID_DECIMAL"};

    public final CsvFileNamer namer;
    public final Uri fileUri;
    public final Handler handler;
    public final int what;

    public FileLoaderThread(CsvFileNamer namer, Uri fileUri, Handler handler, int what) {
        this.namer = namer;
        this.fileUri = fileUri;
        this.handler = handler;
        this.what = what;
    }

    /** Writes list in the .obd format. */
    public static void write(ObjectOutputStream out, PvListLib list) throws IOException {
        // Values are written with writeObject, so each must be Serializable or the write fails
        // with an IOException.
        out.writeInt(list.size());
        for (Map.Entry<String, ?> entry : list.entrySet()) {
            IndexedProcessVarLibLib pv = (IndexedProcessVarLibLib) entry.getValue();
            out.writeObject(entry.getKey());
            for (int i = 0; i < 5; i++) {
                out.writeObject(pv.get(i));
            }
            for (String key : KEYS) {
                out.writeObject(pv.get(key));
            }
        }
    }

    @Override
    public void run() {
        String path = fileUri.getPath();
        // "..._mDfcAdapter.obd" holds codes, "..._mPidAdapter.obd" live data, the others vehicle
        // information or tests.
        String suffix = path.substring(path.lastIndexOf('_') + 1);
        // The suffix is the text after the last underscore, so "trip_mPidAdapter.obd" selects
        // pidPvs. A name without an underscore is compared whole and falls through to vidPvs.
        PvListLib list = suffix.equals("mDfcAdapter.obd") ? ObdProLib.tCodes
                : suffix.equals("mPidAdapter.obd") ? ObdProLib.pidPvs : ObdProLib.vidPvs;
        try (ObjectInputStream in = new ObjectInputStream(namer.activity.getContentResolver().openInputStream(fileUri))) {
            int count = in.readInt();
            // The list is cleared only after the count is read. A file that fails to open leaves
            // the list untouched, while one that breaks later leaves the entries read so far.
            list.clear();
            for (int n = 0; n < count; n++) {
                String key = (String) in.readObject();
                // Codes come back as EcuCodeItemLib and everything else as EcuDataPvLib, matching
                // the list they go into.
                IndexedProcessVarLibLib pv = list == ObdProLib.tCodes ? new EcuCodeItemLib(null, null, 0) : new EcuDataPvLib();
                for (int i = 0; i < 5; i++) {
                    pv.put(i, in.readObject());
                }
                for (String k : KEYS) {
                    pv.put(k, in.readObject());
                }
                list.put(key, pv);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        handler.sendEmptyMessage(what);
    }
}
