/*
 * No-op completion callback for media scans; the kind argument is ignored, and the scanned file's
 * path and URI are not used.
 */
package app.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Callback of a media scan started after a file was written (kind 1 speed test report, 2 CSV
 * export, 4 snapshot). The scan itself is the work; nothing follows it.
 */
public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public ScanCompletedListener(int kind) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
