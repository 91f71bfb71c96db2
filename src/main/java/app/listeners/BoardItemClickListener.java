/*
 * Tells single from double taps on board items using a three-state counter and countdown timers. A
 * first tap in state 3 moves to state 1 and starts a RetryCountdownTimer holding the tap's
 * arguments. A second tap in state 1 cancels that timer, moves to state 2, starts a
 * ResetCountdownTimer and cycles the item's arc style. Taps in state 2 are ignored here; both
 * timers receive this listener.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;

import app.almelio.core.ResetCountdownTimer;
import app.almelio.core.RetryCountdownTimer;
import crash.CrashReporter;

import com.adimov.ecu.EcuDataPvLib;
import com.ralvavio.main.almelio.activity.BoardActivity;

public final class BoardItemClickListener implements AdapterView.OnItemClickListener {
    public final BoardActivity activity;
    public CountDownTimer timer;
    /**
     * Starts at 3; the switch subtracts 1, so state 3 hits case 2, state 1 hits case 0, and state
     * 2 falls to the empty case.
     */
    public int clickState;

    public BoardItemClickListener(BoardActivity activity) {
        this.activity = activity;
        this.clickState = 3;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final int currentState = clickState;

        switch (currentState - 1) {
            case 0:
                // timer is set here, because state 1 is only entered through the first-tap branch,
                // which creates it.
                timer.cancel();
                clickState = 2;

                // Second click arrived: start a new timer in the next state
                timer = new ResetCountdownTimer(BoardItemClickListener.this);
                timer.start();
                BoardActivity activity = this.activity;
                try {
                    if (activity.canChangeStyle()) {
                        EcuDataPvLib item = (EcuDataPvLib) activity.adapter.getItem(position);
                        Integer arcStyle = (Integer) item.get("FID_ARC_STYLE");
                        if (arcStyle == null) {
                            arcStyle = 1;
                        }
                        // A missing style counts as 1. Styles below 7 advance by one and 7 or
                        // higher wraps to 1, so 3 becomes 4, 7 becomes 1, and null becomes 2.
                        int nextArcStyle = arcStyle.intValue() < 7 ? arcStyle.intValue() + 1 : 1;
                        BoardActivity.setArcStyle(activity, item, nextArcStyle);
                    } else {
                        BaseThemedActivity.showToast(activity, activity.getString(2131886178));
                    }
                } catch (RuntimeException e) {
                    e.fillInStackTrace();
                    CrashReporter.getInstance().recordException(e);
                }
                break;

            case 1:
            default:
                break;

            case 2:
                clickState = 1;

                // First click: wait for a possible second one
                timer = new RetryCountdownTimer(BoardItemClickListener.this, parent, view, position, id);
                timer.start();
                break;
        }
    }

}
