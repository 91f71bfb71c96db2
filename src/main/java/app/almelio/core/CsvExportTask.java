/*
 * Writes a recorded chart dataset to a CSV file and then reports the result, as two passes of one
 * Runnable. Mode 0 does the writing and, on success, posts a mode-1 copy through the exporter's
 * handler. That copy shows a toast, asks the media scanner to index the file and, if the
 * send_after_export preference is set, opens a share chooser. File names, delimiters and formats
 * come from the CsvExporter.
 */
package app.almelio.core;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.listeners.ScanCompletedListener;

import com.ralvavio.main.almelio.activity.DiagramActivity;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Objects;
import java.util.SortedMap;

public final class CsvExportTask implements Runnable {
   public final CsvExporter exporter;
   public final int mode;

   public CsvExportTask(CsvExporter exporter, int mode) {
      this.mode = mode;
      this.exporter = exporter;
   }

   // mode 0 writes the CSV file, any other mode reports the result on the UI thread
   @Override
   public final void run() {
      switch (mode) {
         case 0: {
            CsvExporter exporter = this.exporter;
            XYMultipleSeriesDataset rec = exporter.recorder;
            TimeSeries[] chs = null;
            // With no channels, or only channels whose b() is 0, maxLen stays 0 and the file holds
            // just the header line.
            int maxIdx = 0, maxLen = 0;

            synchronized (rec) {
               // Only the copy is taken under the dataset's lock; the rows are then built from
               // this array without holding it.
               chs = rec.w.toArray(new TimeSeries[0]);
            }

            // the longest channel supplies the timestamps of the rows
            for (int idx = 0; idx < chs.length; idx++) {
               if (maxLen < chs[idx].b()) {
                  maxLen = chs[idx].b();
                  maxIdx = idx;
               }
            }

            // mkdirs returns false when the directory already exists; that result is not needed,
            // since FileWriter throws IOException if the path is still missing.
            new File(exporter.directory).mkdirs();
            // The writer is closed however the writing ends.
            try (FileWriter writer = new FileWriter(exporter.filePath)) {

               // Header line: a title string for the time column, then each channel's w value.
               // Each cell is wrapped in double quotes when textQuoted is set and followed by the
               // field delimiter, including the last.
               String cols = String.format(exporter.textQuoted ? "\"%s\"" : "%s", exporter.activity.getString(2131886615));
               writer.append(cols);
               writer.append(exporter.fieldDelimiter);

               for (TimeSeries ch : chs) {
                  cols = ch.w;
                  cols = String.format(exporter.textQuoted ? "\"%s\"" : "%s", cols);
                  writer.append(cols);
                  writer.append(exporter.fieldDelimiter);
               }

               writer.append(exporter.recordDelimiter);

               int row = 0;

               while (true) {
                  if (row >= maxLen) {
                     writer.close();
                     break;
                  }

                  // This value is the lookup key for every channel in the row and, cast to long,
                  // the epoch milliseconds for the first cell.
                  double key = chs[maxIdx].d(row);
                  String val = exporter.timestampFormat.format(new Date((long) key));
                  writer.append(val);
                  writer.append(exporter.fieldDelimiter);
                  TimeSeries[] rowChannels = chs;
                  int channelCount = chs.length;

                  for (int channelIdx = 0; channelIdx < channelCount; ++channelIdx) {
                     TimeSeries ch = rowChannels[channelIdx];

                     try {
                        // Each channel is read at exactly this time. A channel with no value there
                        // throws, and its cell is left empty, so every value stays under its
                        // column's title.
                        SortedMap<Double, Double> sm = ch.c(key, key);
                        Double value = sm.get(sm.firstKey());
                        Objects.requireNonNull(value);
                        // Example: with delimiter ',', a row where the first of two channels holds
                        // 1.5 and the second has no value is written as the timestamp, then
                        // ',1.5,,' and the record delimiter.
                        val = String.valueOf(value.doubleValue());
                        writer.append(val);
                        writer.append(exporter.fieldDelimiter);
                     } catch (Exception e) {
                        e.fillInStackTrace();
                        writer.append(exporter.fieldDelimiter);
                     }
                  }

                  writer.append(exporter.recordDelimiter);
                  ++row;
               }
            } catch (IOException e) {
               // An I/O error is shown in place of the report below.
               e.fillInStackTrace();
               ((Handler) exporter.w).post(() -> Toast.makeText(exporter.activity, e.toString(), 0).show());
               break;
            }

            ((Handler) exporter.w).post(new CsvExportTask(exporter, 1));
            break;
         }

         default: {
            CsvExporter exporter = this.exporter;
            DiagramActivity activity = exporter.activity;
            String txt = "CSV " + activity.getString(2131886559) + " to " + exporter.filePath;
            Toast.makeText(activity, txt, 0).show();
            // Scanning makes the new file visible to media indexing; the ScanCompletedListener
            // receives the callback.
            MediaScannerConnection.scanFile(activity, new String[]{exporter.filePath}, null, new ScanCompletedListener(2));

            if (exporter.preferences.getBoolean("send_after_export", false)) {
               Intent intent = new Intent("android.intent.action.SEND");
               intent.setType("*/*");
               // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the chosen app read the
               // FileProvider content URI.
               intent.addFlags(1);
               // The authority string must match a provider declared for the app, or getUriForFile
               // throws IllegalArgumentException.
               Uri uri = FileProvider.getUriForFile(activity, "com.ralvavio.main.almelio.fileprovider", new File(exporter.filePath));
               intent.putExtra("android.intent.extra.STREAM", uri);
               activity.startActivity(Intent.createChooser(intent, activity.getResources().getText(2131886582)));
            }
            break;
         }
      }
   }
}
