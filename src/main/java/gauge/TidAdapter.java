/*
 * Adds no behaviour: the activity, row layout, list and name go unchanged to BaseGaugeAdapter.
 */
package gauge;

import app.board.gauge.BaseGaugeAdapter;
import app.listeners.BaseThemedActivity;

import com.adimov.pvs.PvListLib;

/**
 * On-board tests (service 8): each row shows a test and its result, in the order the car sent them.
 */
public final class TidAdapter extends BaseGaugeAdapter {

    public TidAdapter(BaseThemedActivity context, int resource, PvListLib items, String name) {
        super(context, resource, items, name);
    }
}
