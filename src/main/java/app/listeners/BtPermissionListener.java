/*
 * Serves the device list in two roles: as the swipe-to-refresh handler and as the result callback
 * of a multiple-permission request. Refresh clears the activity's permissionsAsked flag, reloads
 * the list and stops the spinner. The permission result arrives as a map from permission name to a
 * Boolean grant; the first denied entry decides what happens next. If the system would still show
 * the request, the permissions are asked for again; otherwise a dialog is shown whose buttons are
 * handled by DialogClickListener kind 0.
 */
package app.listeners;

import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.activity.BtDeviceListActivity;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Iterator;
import java.util.Map;

public final class BtPermissionListener implements SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback {
    public final BtDeviceListActivity activity;

    public BtPermissionListener(BtDeviceListActivity activity) {
        this.activity = activity;
    }

    /**
     * A pull on the list reloads the devices, asking for missing permissions again, and stops the
     * spinner whatever the list then shows.
     */
    @Override
    public void onRefresh() {
        activity.permissionsAsked = false;
        activity.loadDeviceList();
        // Runs right after loadDeviceList returns, so the spinner stops even if the reload leaves
        // the list unchanged.
        activity.swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onActivityResult(Object obj) {
        // Keys are permission names and values are Boolean grant results.
        Map map = (Map) obj;
        int defaultMode = BtDeviceListActivity.DEFAULT_MODE;
        BtDeviceListActivity btDeviceListActivity = this.activity;
        Iterator it = map.keySet().iterator();
        String permission;
        // Find the first permission that was denied
        while (true) {
            if (!it.hasNext()) {
                // An empty map, or one where every permission is granted, ends here with no
                // action.
                return;
            }
            permission = (String) it.next();
            // Boolean.FALSE.equals treats a null value as not denied, so only an explicit false
            // stops the scan.
            if (Boolean.FALSE.equals(map.get(permission))) {
                break;
            }
        }
        // After a denial, false here is the case where the system will not show the request again,
        // so the dialog below explains the situation instead of asking.
        if (ActivityCompat.shouldShowRequestPermissionRationale(btDeviceListActivity, permission)) {
            btDeviceListActivity.requestBluetoothPermissions();
        } else {
            DialogClickListener dialogClickListener = new DialogClickListener(0, btDeviceListActivity);
            // A dialog is only built for an activity that is not finishing.
            if (btDeviceListActivity.isFinishing()) {
                return;
            }
            try {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(btDeviceListActivity, R.style.AppTheme);
                builder.setTitle(R.string.attention);
                builder.setMessage(R.string.location_requred);
                // With DialogClickListener kind 0, the positive button asks for the permissions
                // again and the negative button opens MainActivity.
                builder.setPositiveButton(R.string.exit, dialogClickListener);
                builder.setNegativeButton(R.string.bye_bye, dialogClickListener);
                builder.create().show();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }
}
