/*
 * One-shot timer task that advances the demo speed on a SpeedTestAdapter and asks the list to
 * redraw on the UI thread. The static latest field marks the newest task, so readings scheduled by
 * earlier binds do nothing.
 */
package app.board.gauge;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Feeds the demo acceleration test. Each run is the next reading of a car that stands still
 * until the test is armed, then gains a fifth of the given speed per reading until the run is
 * over. Every bind of the demo row schedules a reading, so only the newest task gives one and
 * each task stops its own timer.
 */
public final class RefreshTask extends TimerTask {
    public static volatile RefreshTask latest;
    public final SpeedTestAdapter adapter;
    public final int speed;
    public final Timer timer;

    public RefreshTask(SpeedTestAdapter adapter, int speed, Timer timer) {
        this.adapter = adapter;
        this.speed = speed;
        this.timer = timer;
        latest = this;
    }

    @Override
    public void run() {
        // Cancelling first keeps each timer to one run, even when the task returns early.
        timer.cancel();
        SpeedTestAdapter adapter = this.adapter;
        if (latest != this || (adapter.stage < 0 && adapter.demoSpeed > 0)) {
            // A newer bind has scheduled the next reading, or the run is over: the demo ends.
            return;
        }
        if (adapter.stage < 0 || (adapter.stage == 0 && !adapter.popupShowing && adapter.demoSpeed == 0)) {
            // The test arms and starts its clock only on readings of 0.
            adapter.demoSpeed = 0;
        } else {
            // With a speed of 100, each armed reading adds 20, giving 20, 40, 60; the integer
            // division means any speed below 5 adds nothing.
            adapter.demoSpeed += speed / 5;
        }
        adapter.activity.runOnUiThread(adapter::notifyDataSetChanged);
    }
}
