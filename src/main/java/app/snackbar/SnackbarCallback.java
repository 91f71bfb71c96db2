/*
 * Handles timeout messages for a snackbar manager, cancelling the record carried in the message
 * only if it is still current or queued next.
 */
package app.snackbar;

import android.os.Handler;
import android.os.Message;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import snackbar.SnackbarManager;

public final class SnackbarCallback implements Handler.Callback {

    public final SnackbarManager manager;

    public SnackbarCallback(SnackbarManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Only what 0 is handled; returning false lets the handler pass other messages to its own
        // handleMessage.
        if (message.what != 0) {
            return false;
        } else {
            SnackbarRecord record = (SnackbarRecord) message.obj;
            synchronized (manager.lock) {
                // The check runs under the manager lock, so a record replaced meanwhile is ignored
                // instead of cancelled.
                if (manager.currentSnackbar == record || manager.nextSnackbar == record) {
                    manager.cancelSnackbarLocked(record, BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_TIMEOUT);
                }
            }
            return true;
        }

    }

}
