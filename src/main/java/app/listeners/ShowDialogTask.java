package app.listeners;

import android.content.SharedPreferences;

import com.ralvavio.main.almelio.activity.MainActivity;
import com.google.android.gms.internal.ads.bq;

/**
 * Shows a dialog whose message and OK action depend on confirmAction.
 */
public final class ShowDialogTask implements Runnable {
    public final MainActivity activity;
    public final boolean confirmAction;

    public ShowDialogTask(MainActivity activity, boolean confirmAction) {
        this.activity = activity;
        this.confirmAction = confirmAction;
    }

    @Override
    public final void run() {
        SharedPreferences sharedPreferences = MainActivity.preferences;
        MainActivity activity = this.activity;
        activity.getClass();
        try {
            L2.b_2 builder = new L2.b_2(activity, 2131951618);
            builder.v(2131886540);
            ((h.e_2) builder.x).c = 2131230962;
            ((h.e_2) builder.x).n = false;
            boolean confirmAction = this.confirmAction;
            try {
                // When confirming, OK gets a click listener. Otherwise OK has no listener
                // attached.
                if (confirmAction) {
                    builder.r(2131886131);
                    builder.u(android.R.string.ok, new z_2(activity, 4));
                } else {
                    builder.r(2131886510);
                    builder.u(android.R.string.ok, null);
                }
                // Build and show failures go to the same reporter as the outer block, so no
                // exception leaves run().
                builder.j();
            } catch (Exception e) {
                bq.n(e, e);
            }
        } catch (Exception e2) {
            bq.n(e2, e2);
        }
    }

}
