/*
 * Each row is expected to be a TextView. The result is set before finish, so the caller receives
 * it when this activity closes.
 */
package listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralvavio.main.almelio.activity.BtDeviceListActivity;

/**
 * A tap on a device row hands its address (the row's last line) back to the caller, with the kind
 * as "btResultLauncher", and closes the list.
 */
public final class DeviceClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final BtDeviceListActivity activity;

    public DeviceClickListener(int kind, BtDeviceListActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String row = ((TextView) view).getText().toString();
        // The text after the last line break is the address; with no line break, lastIndexOf gives
        // -1 and the whole text is taken.
        String address = row.substring(row.lastIndexOf('\n') + 1);
        Intent intent = new Intent();
        intent.putExtra("device_address", address);
        intent.putExtra("btResultLauncher", kind);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
