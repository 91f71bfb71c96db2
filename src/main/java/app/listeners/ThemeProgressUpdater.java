/*
 * Runnable that updates ThemeActivity's gauge and center label. Mode 0 puts the gauge at 0, and
 * any other mode puts it at the activity's maxSpeed; both show the given text. It changes views,
 * so it belongs on the UI thread.
 */
package app.listeners;

import com.ralvavio.main.almelio.activity.ThemeActivity;

public final class ThemeProgressUpdater implements Runnable {
    public final int mode;



    public final ThemeActivity activity;
    public final String text;

    public ThemeProgressUpdater(ThemeActivity activity, String text, int mode) {
        this.mode = mode;


        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ThemeActivity activity = this.activity;
                activity.customGauge.setProgress(0.0f);
                activity.centerLabel.setText(text);
                break;

            default:
                ThemeActivity activity1 = this.activity;
                activity1.customGauge.setProgress(activity1.maxSpeed);
                activity1.centerLabel.setText(text);
                break;
        }
    }
}
