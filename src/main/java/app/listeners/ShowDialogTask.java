/*
 * Runnable that shows a non-cancelable alert on MainActivity, with confirmAction choosing between
 * two messages. When it is true, the OK button posts a MainActivityTask with code 5 to the UI
 * thread. When it is false, OK only closes the dialog. It builds and shows a dialog, so it must
 * run on the UI thread.
 */
package app.listeners;

import adslog.AdsLog;

import android.content.SharedPreferences;

import com.ralvavio.main.almelio.activity.MainActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class ShowDialogTask implements Runnable {
    public final MainActivity activity;
    public final boolean confirmAction;

    public ShowDialogTask(MainActivity activity, boolean confirmAction) {
        this.activity = activity;
        this.confirmAction = confirmAction;
    }

    @Override
    public final void run() {
        SharedPreferences sharedPreferences = MainActivity.preferences;
        MainActivity activity = this.activity;
        activity.getClass();
        try {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 2131951618);
            builder.setTitle(2131886540);
            builder.setIcon(2131230962);
            // Back presses and outside touches don't close it; only the OK button does.
            builder.setCancelable(false);
            boolean confirmAction = this.confirmAction;
            try {
                if (confirmAction) {
                    builder.setMessage(2131886131);
                    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> activity.runOnUiThread(new MainActivityTask(activity, 5)));
                } else {
                    builder.setMessage(2131886510);
                    builder.setPositiveButton(android.R.string.ok, null);
                }
                builder.show();
            } catch (Exception e) {
                // Errors while building or showing are logged through AdsLog and not rethrown.
                AdsLog.caught(e);
            }
        } catch (Exception e2) {
            AdsLog.caught(e2);
        }
    }

}
