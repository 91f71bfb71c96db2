/*
 * A single 300 ms countdown whose only effect comes at the end: it moves the owner's clickState to
 * 3.
 */
package app.almelio.core;

import android.os.CountDownTimer;

import app.listeners.BoardItemClickListener;

public final class ResetCountdownTimer extends CountDownTimer {
    public final BoardItemClickListener owner;

    public ResetCountdownTimer(BoardItemClickListener owner) {
        super(300L, 300L);
        this.owner = owner;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        owner.clickState = 3;
    }
}
