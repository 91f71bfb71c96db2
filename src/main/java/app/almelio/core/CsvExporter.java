/*
 * Gathers what one CSV export needs: the source dataset, the activity used for strings and toasts,
 * and a target path under the app's files directory.
 */
package app.almelio.core;

import android.content.SharedPreferences;

import com.ralvavio.main.almelio.activity.DiagramActivity;

import org.achartengine.model.XYMultipleSeriesDataset;

import java.io.File;
import java.text.SimpleDateFormat;

import androidx.preference.PreferenceManager;

public final class CsvExporter {
    public Object w;
    public final DiagramActivity activity;
    public final SharedPreferences preferences;
    public final String filePath, directory;
    public final XYMultipleSeriesDataset recorder;
    public static String fieldDelimiter = ",";
    public static String recordDelimiter = "\n";
    public static boolean textQuoted = false;
    /**
     * Rows are stamped to the millisecond in the device's default time zone.
     */
    public final static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public CsvExporter(DiagramActivity activity, XYMultipleSeriesDataset recorder, int shot) {
        this.activity = activity;
        this.recorder = recorder;
        directory = new File(activity.getFilesDir(),
                "TorOBD/obd").getAbsolutePath();
        // Example: for shot 3 the file is named by the current time in fileNameFormat followed by
        // '-3.csv', inside directory.
        filePath = directory + File.separator + CsvFileNamer.fileNameFormat.format(System.currentTimeMillis()) + "-" + shot + ".csv";

        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // These statics are overwritten by each new exporter, so every task reads the settings of
        // the most recently built one.
        fieldDelimiter = preferences.getString("csv_field_delimiter", ",");
        recordDelimiter = preferences.getString("csv_record_delimiter", "\n");
        textQuoted = preferences.getBoolean("csv_text_quoted", false);
    }
}
