/*
 * Picks, once at class load, the Bluetooth permission set that matches the running Android
 * version, and checks a given set against what the app has been granted.
 */
package app.almelio.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

abstract public class BluetoothPermissions {
    public static String[] scanPermissions;
    public static final String[] wakeLockPermissions;

    static {
        // API level 31 split Bluetooth access into the runtime permissions scan, connect and
        // advertise; earlier levels use the BLUETOOTH and BLUETOOTH_ADMIN pair.
        if (Build.VERSION.SDK_INT >= 31) {
            scanPermissions = new String[]{
                    "android.permission.BLUETOOTH_SCAN",
                    "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.BLUETOOTH_ADVERTISE"
            };
        } else {
            scanPermissions = new String[]{
                    "android.permission.BLUETOOTH",
                    "android.permission.BLUETOOTH_ADMIN"
            };
        }

        wakeLockPermissions = new String[]{"android.permission.WAKE_LOCK"};
    }

    /**
     * Returns true only when every permission is granted. A null array gives false and an
     * empty array gives true.
     */
    public static boolean hasPermissions(Activity context, String[] permissions) {
        boolean result = true;

        if (permissions != null) {
            for (String permission : permissions) {
                // Stops at the first permission not granted, so the rest are not checked.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        } else result = false;

        return result;
    }
}
