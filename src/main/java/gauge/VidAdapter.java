/*
 * Adds no behaviour of its own: the activity, row layout, list and name go unchanged to
 * BaseGaugeAdapter.
 */
package gauge;

import app.board.gauge.BaseGaugeAdapter;
import app.listeners.BaseThemedActivity;

import com.adimov.pvs.PvListLib;

/**
 * Vehicle information (service 9): each row shows an information item and its value, in the
 * order the car sent them.
 */
public final class VidAdapter extends BaseGaugeAdapter {

    public VidAdapter(BaseThemedActivity context, int resource, PvListLib items, String name) {
        super(context, resource, items, name);
    }
}
