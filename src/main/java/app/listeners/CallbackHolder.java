package app.listeners;

import actions.Action;
import host.HostController;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holders built for an activity are ordered. Holders built for a HostController are unordered and
 * always have type 2. CopyOnWriteArrayList lets the listeners be iterated while the list is
 * changed.
 */
public final class CallbackHolder {
    public Action delegate;
    public int type;
    public Object owner;
    public boolean ordered;
    public final CopyOnWriteArrayList listeners;

    public CallbackHolder(BaseThemedActivity baseThemedActivity, int kind) {
        this(true);
        type = kind;
        owner = baseThemedActivity;
    }

    public CallbackHolder(HostController controller) {
        this(false);
        type = 2;
        owner = controller;
    }

    public CallbackHolder(boolean z) {
        ordered = z;
        listeners = new CopyOnWriteArrayList();
    }
}
