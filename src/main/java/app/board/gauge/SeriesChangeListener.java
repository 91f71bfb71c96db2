/*
 * Reacts to process-variable change events only while BaseGaugeAdapter.active is set. It passes
 * the event time and each numeric value, as a double, to the TimeSeries stored under the source's
 * "SERIES" key. Non-numeric values and sources without a series are ignored.
 */
package app.board.gauge;

import com.adimov.pvs.IndexedProcessVarLibLib;
import com.adimov.pvs.PvChangeEventLib;
import com.adimov.pvs.PvChangeListener;

import org.achartengine.model.TimeSeries;

/**
 * Appends values from the arriving PVs to the on-screen series
 */
public final class SeriesChangeListener implements PvChangeListener {
    @Override
    public final void pvChanged(PvChangeEventLib ev) {
        if (BaseGaugeAdapter.active) {
            TimeSeries s = (TimeSeries) ((IndexedProcessVarLibLib) ev.getSource()).get("SERIES");
            if (s != null) {
                if (ev.getValue() instanceof Number) {
                    s.a(ev.getTime(), ((Number) (ev.getValue())).doubleValue());
                }
            }
        }
    }
}
