package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.ecu.EcuHolder;

public final class FreezeFrameSelectionListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The spinner position is passed straight through as the freeze-frame id, so list order
        // must match the ids.
        EcuHolder.obdLib.setFreezeFrame_Id(position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
