/*
 * Holds the timestamp format used in CSV file names, fixed to Locale.ROOT so names use the same
 * digits on every device. It also keeps the activity and the protocol that is current at
 * construction.
 */
package app.almelio.core;

import app.listeners.BaseThemedActivity;

import com.adimov.ecu.prot.obd.ElmProLib;

import java.text.SimpleDateFormat;
import java.util.Locale;

import comm.CommService;

public final class CsvFileNamer {
    public final static SimpleDateFormat fileNameFormat =
            new SimpleDateFormat("yyyy.MM.dd-HH.mm.ss", Locale.ROOT);
    public final BaseThemedActivity activity;
    public final ElmProLib elmProtocol;

    public CsvFileNamer(BaseThemedActivity activity) {
        this.activity = activity;
        this.elmProtocol = CommService.protocol;
    }
}
