/*
 * Handles the result of a device-picking activity. On RESULT_OK with data, it maps the
 * "btResultLauncher" extra to a flag, stores the chosen "device_address" as the last device, and
 * shows a status dialog naming the preferred protocol setting. It then connects to that address
 * with the flag. A result code other than RESULT_OK sets connection state 1 instead.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.adimov.ecu.prot.obd.ElmProLib;
import com.ralvavio.main.almelio.activity.MainActivity;

import java.util.Objects;

public final class BluetoothResultHandler implements ActivityResultCallback<ActivityResult> {
    public final MainActivity activity;

    public BluetoothResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        ActivityResult activityResult = result;
        MainActivity mainActivity = this.activity;
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Intent intent = activityResult.getData();
            if (intent != null) {
                boolean canUse;

                // A missing extra defaults to 2, meaning false. Values other than 1 or 2 end
                // handling with no connection attempt and no state change.
                int type = intent.getIntExtra("btResultLauncher", 2);

                switch (type) {
                    case 1:
                        canUse = true;
                        break;

                    case 2:
                        canUse = false;
                        break;

                    default:
                        return;
                }

                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    BaseBundle bundle = intent.getExtras();
                    // Throws NullPointerException when the result intent carries no extras.
                    Objects.requireNonNull(bundle);
                    String address = bundle.getString("device_address");
                    MainActivity.preferences.edit().putString("LAST_DEV_ADDRESS", address).apply();
                    // The dialog is stored in the static MainActivity.statusDialog and then shown.
                    MainActivity.statusDialog = mainActivity.createStatusDialog(
                            mainActivity.getString(2131886618),
                            mainActivity.getString(2131886257)
                                    + ElmProLib.getPreferredProtocol(MainActivity.getIntSetting(0, "protocol")).name());
                    mainActivity.showStatusDialog(MainActivity.statusDialog,
                            ElmProLib.getPreferredProtocol(MainActivity.getIntSetting(0, "protocol")).name());
                    mainActivity.connectToDevice(address, canUse);
                    return;
                }
                mainActivity.setConnectionState(1);
            }
        } else {
            mainActivity.setConnectionState(1);
        }
    }
}
