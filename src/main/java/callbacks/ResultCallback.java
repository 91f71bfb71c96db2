/*
 * Handles activity results. Kind 6 copies the document that a LogFilesListActivity picked into its
 * cache folder and opens the copy in the viewer; other kinds are ignored.
 */
package callbacks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.ralvavio.main.almelio.activity.LogFilesListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receives an activity result. Kind 6: the document picked in the log file list is opened in the
 * log viewer.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    private final int kind;
    private final Object owner;

    public ResultCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (kind == 6) {
            final LogFilesListActivity activity = (LogFilesListActivity) owner;
            final Intent data = result.getData();
            // A cancelled picker returns no document.
            if (result.getResultCode() != Activity.RESULT_OK || data == null || data.getData() == null) {
                return;
            }
            final Uri uri = data.getData();
            // The viewer reads file paths and picks its view by the name's ending, so the document
            // is copied under its own name first.
            final File file = new File(activity.getCacheDir(), activity.getFileName(uri));
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop; each chunk of up
                // to 8192 bytes is written as it is read.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // After a read or write failure the viewer is not opened, and the partly written
                // copy stays in the cache.
                e.fillInStackTrace();
                return;
            }
            // This runs after both streams are closed, so the copy is complete when the viewer
            // opens it.
            activity.openLogDetail(file.getAbsolutePath());
        }
    }
}
