/*
 * Any button of the dialog stores "NoMore" as false in MainActivity's preferences, written
 * asynchronously, then dismisses the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ralvavio.main.almelio.activity.MainActivity;

public final class NoMoreDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.preferences.edit().putBoolean("NoMore", false).apply();
        dialogInterface.dismiss();
    }
}
