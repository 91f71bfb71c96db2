/*
 * After a 300 ms countdown, moves the owner to clickState 2 and starts a ResetCountdownTimer that
 * moves it to 3 after another 300 ms. It then advances the arc image of the gauge at position, or
 * shows a message when the activity does not allow style changes.
 */
package app.almelio.core;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import app.listeners.BaseThemedActivity;
import app.listeners.BoardItemClickListener;

import com.adimov.ecu.EcuDataPvLib;
import com.ralvavio.main.almelio.activity.BoardActivity;

import crash.CrashReporter;

public final class RetryCountdownTimer extends CountDownTimer {
    public final BoardItemClickListener owner;
    public final View view;
    public final int position;

    public RetryCountdownTimer(BoardItemClickListener owner, AdapterView<?> list, View view, int position, long intervalInMs) {
        super(300L, 300L);
        this.owner = owner;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        BoardItemClickListener listener = owner;
        listener.clickState = 2;
        // The new timer replaces the one stored in the listener.
        CountDownTimer t = listener.timer = new ResetCountdownTimer(listener);
        t.start();
        int position = this.position;
        BoardActivity activity = listener.activity;
        try {
            ListAdapter adapter = BoardActivity.listAdapter;
            if (activity.canChangeStyle()) {
                EcuDataPvLib gauge = (EcuDataPvLib) activity.adapter.getItem(position);
                Integer arc = (Integer) gauge.get("FID_ARC_IMAGE");
                // A gauge with no arc image counts as image 1, so it moves to 2; image 8 wraps to
                // 1.
                if (arc == null) arc = 1;

                // cycles through the arc images 1..8
                BoardActivity.setArcImage(activity, gauge, arc < 8 ? (arc + 1) : 1);
            } else {
                BaseThemedActivity.showToast(activity, activity.getString(2131886178));
            }
        } catch (RuntimeException e) {
            e.fillInStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }
}
