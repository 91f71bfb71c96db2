package app.board.gauge;

import com.adimov.pvs.IndexedProcessVarLibLib;
import com.adimov.pvs.PvChangeEventLib;
import com.adimov.pvs.PvChangeListener;

import K4.d_2;

/**
 * Appends values from the arriving PVs to the on-screen series
 */
public final class SeriesChangeListener implements PvChangeListener {
    @Override
    public final void pvChanged(PvChangeEventLib ev) {
        // Nothing is appended while the adapter flag is off. PVs without a SERIES entry and
        // non-numeric values are ignored.
        if (BaseGaugeAdapter.active) {
            d_2 s = (d_2) ((IndexedProcessVarLibLib) ev.getSource()).get("SERIES");
            if (s != null) {
                if (ev.getValue() instanceof Number) {
                    // The value is stored against the event's time.
                    s.a(ev.getTime(), ((Number) (ev.getValue())).doubleValue());
                }
            }
        }
    }
}
