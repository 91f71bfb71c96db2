/*
 * Whenever the dialog is dismissed, reloads the activity's settings from the held preferences,
 * then calls dismiss on the dialog. The reload happens before that call.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ralvavio.main.almelio.activity.BoardActivity;

public final class DismissSaveListener implements DialogInterface.OnDismissListener {
    public final BoardActivity activity;
    public final SharedPreferences preferences;

    public DismissSaveListener(BoardActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.loadSettings(this.preferences);
        dialogInterface.dismiss();
    }
}
