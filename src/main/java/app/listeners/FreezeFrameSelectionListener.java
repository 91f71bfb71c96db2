/*
 * Passes the selected list position straight to the shared CommService protocol as the
 * freeze-frame id, so position 0 selects id 0. Clearing the selection keeps the previous id.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import comm.CommService;

public final class FreezeFrameSelectionListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        CommService.protocol.setFreezeFrame_Id(position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
