package app.almelio.core;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import app.listeners.BaseThemedActivity;

import java.util.TimerTask;

/**
 * Sends message 12 with a Boolean to the handler on each change between active and inactive. Every
 * touch on the window counts as activity: the decor view hears those that no view consumes, and
 * the activity hands on the rest through resetTimeout. The touches come on the main thread and
 * the checks on the timer's, so both hold this object's lock.
 */
public final class InactivityTimer extends TimerTask implements View.OnTouchListener {
    public final long timeoutMillis;
    public final int messageWhat;
    public final Handler handler;
    public long lastTouchTime;
    public boolean isActive = true;

    public InactivityTimer(BaseThemedActivity activity, Handler h, long timeout) {
        super();
        this.timeoutMillis = timeout;
        this.messageWhat = 12;
        this.handler = h;
        View view = activity.getWindow().getDecorView();
        view.setOnTouchListener(this);
    }

    // Extends the active period and tells the handler if the user was inactive before.
    public final synchronized void resetTimeout() {
        // lastTouchTime holds a deadline: a touch at t keeps the state active until t +
        // timeoutMillis.
        lastTouchTime = System.currentTimeMillis() + timeoutMillis;
        if (!isActive) {
            Message msg = handler.obtainMessage(messageWhat);
            msg.obj = Boolean.TRUE;
            handler.sendMessage(msg);
            isActive = true;
        }
    }

    @Override
    public final boolean cancel() {
        // Resetting first means a timer cancelled while inactive still reports that it is active
        // again.
        resetTimeout();
        return super.cancel();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        resetTimeout();
        // Returning false leaves the touch to normal view handling.
        return false;
    }

    @Override
    public final synchronized void run() {
        // lastTouchTime starts at 0, so the first run before any touch reports inactive.
        boolean activeNow = (System.currentTimeMillis() < lastTouchTime);
        if (isActive != activeNow) {
            Message msg = handler.obtainMessage(messageWhat);
            msg.obj = activeNow;
            handler.sendMessage(msg);
            isActive = activeNow;
        }
    }
}
