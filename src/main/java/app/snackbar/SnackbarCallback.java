package app.snackbar;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.internal.ads.od;

public final class SnackbarCallback implements Handler.Callback {

    public final od manager;

    public SnackbarCallback(od manager) {
        this.manager = manager;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Only messages with what 0 are handled. Returning false leaves other messages to the
        // handler.
        if (message.what != 0) {
            return false;
        } else {
            od manager = this.manager;
            SnackbarRecord record = (SnackbarRecord) message.obj;
            synchronized (manager.x) {
                // A record that is neither current nor next is stale and is ignored.
                if ((SnackbarRecord) manager.z == record || (SnackbarRecord) manager.A_3 == record) {
                    manager.c(record, 2);
                }
            }
            return true;
        }

    }

}
