/*
 * Self-reposting runnable. Each run of kind 16 moves every ThemeActivity gauge, passes the new
 * value to a ThemeProgressUpdater on the UI thread, flips pendingFlag and posts itself again. The
 * loop therefore lasts until this runnable is removed from uiHandler. Other kinds do nothing and
 * do not repost.
 */
package app.tasks;

import com.ralvavio.main.almelio.activity.ThemeActivity;

import app.listeners.ThemeProgressUpdater;

import java.util.Locale;

/**
 * Kind 16: the demonstration of ThemeActivity. Each run swings every gauge to the top of the
 * scale or back to 0, in turn, and runs again two seconds later on the activity's handler.
 */
public final class ActivityTask implements Runnable {
    public final int kind;
    public final Object target;

    public ActivityTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 16) {
            ThemeActivity activity = (ThemeActivity) target;
            // pendingFlag is true while the gauges stand at the top.
            float speed = activity.pendingFlag ? 0.0f : activity.maxSpeed;
            activity.pointerSpeedometer.setValue(speed);
            activity.deluxeSpeedometer.setValue(speed);
            activity.speedView.setValue(speed);
            activity.awesomeSpeedometer.setValue(speed);
            activity.tubeSpeedometer.setValue(speed);
            activity.leftArcProgress.setProgress(speed);
            activity.rightArcProgress.setProgress(speed);
            activity.runOnUiThread(new ThemeProgressUpdater(activity,
                    String.format(Locale.ROOT, "%.0f", speed), activity.pendingFlag ? 0 : 1));
            activity.pendingFlag = !activity.pendingFlag;
            activity.uiHandler.postDelayed(this, 2000L);
        }
    }
}
