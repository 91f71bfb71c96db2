// Stand-in for the snackbar manager's queue that SnackbarCallback times out: the current record and
// the next one, guarded by the lock.
package snackbar;

public final class SnackbarManager {
    public final Object lock = new Object();
    public Object currentSnackbar;
    public Object nextSnackbar;

    /** Drops the record from the queue for the given dismiss event; true when it was queued. */
    public boolean cancelSnackbarLocked(Object record, int event) {
        // Ignores event; the library instead tells the record's callback to dismiss.
        if (currentSnackbar == record) {
            currentSnackbar = nextSnackbar;
            nextSnackbar = null;
            return true;
        }
        if (nextSnackbar == record) {
            nextSnackbar = null;
            return true;
        }
        return false;
    }
}
