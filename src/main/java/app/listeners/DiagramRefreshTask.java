/*
 * A timer task that, on each run, sends message code 7 to the activity's UI handler, so the
 * refresh work runs on that handler's thread rather than on the timer thread.
 */
package app.listeners;

import android.os.Handler;

import com.ralvavio.main.almelio.activity.DiagramActivity;

import java.util.TimerTask;

public final class DiagramRefreshTask extends TimerTask {
    public final DiagramActivity activity;

    public DiagramRefreshTask(DiagramActivity diagramActivity) {
        this.activity = diagramActivity;
    }

    @Override
    public final void run() {
        Handler handler = activity.uiHandler;
        handler.sendMessage(handler.obtainMessage(7));
    }
}
