/*
 * Button handler for the dialog that explains a denied permission; the kind argument is accepted
 * but not kept.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ralvavio.main.almelio.activity.MainActivity;

/**
 * Buttons of the dialog that explains a denied permission: Accept opens the app's settings page,
 * where the permission can be granted; Cancel only closes the dialog.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public PermissionDialogListener(MainActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissing first means every button, Cancel included, closes the dialog.
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                // The package URI, built from the app's own package name, points the settings
                // screen at this app.
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
            } catch (ActivityNotFoundException e) {
                e.fillInStackTrace();
            }
        }
    }
}
