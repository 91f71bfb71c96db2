/*
 * Handles button and item clicks for two dialogs, chosen by kind. Kind 0 is the permission dialog
 * shown by BtPermissionListener, with a BtDeviceListActivity as payload. Any other kind is a list
 * of ECU addresses whose items are the CharSequence array payload; the picked address is set on
 * the protocol and remembered in preferences.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralvavio.main.almelio.activity.BtDeviceListActivity;
import com.ralvavio.main.almelio.activity.MainActivity;

import comm.CommService;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object payload;

    public DialogClickListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object obj = this.payload;
        switch (kind) {
            case 0:
                int defaultMode = BtDeviceListActivity.DEFAULT_MODE;
                BtDeviceListActivity btDeviceListActivity = (BtDeviceListActivity) obj;
                btDeviceListActivity.getClass();
                // -1 is DialogInterface.BUTTON_POSITIVE and -2 BUTTON_NEGATIVE; any other value
                // returns without dismissing.
                if (which != -2) {
                    if (which != -1) return;
                    btDeviceListActivity.requestBluetoothPermissions();
                    dialogInterface.dismiss();
                    return;
                }
                // The negative button opens MainActivity.
                btDeviceListActivity.startActivity(new Intent(btDeviceListActivity, MainActivity.class));
                dialogInterface.dismiss();
                return;
            default:
                SharedPreferences sharedPreferences = MainActivity.preferences;
                // Skip the two-character prefix and parse the rest as a hex ECU address
                int ecuAddress = Integer.parseInt(((CharSequence[]) obj)[which].toString().substring(2), 16);
                CommService.protocol.setEcuAddress(ecuAddress);
                // Stored under LAST_ECU_ADDRESS; apply writes asynchronously.
                MainActivity.preferences.edit().putInt("LAST_ECU_ADDRESS", ecuAddress).apply();
                dialogInterface.dismiss();
                return;
        }
    }
}
