// Stand-in for the snackbar manager's queue that SnackbarCallback times out: the current record (z)
// and the next one (A_3), guarded by the lock x.
package com.google.android.gms.internal.ads;

public final class od {
    public final Object x = new Object();
    public Object z;
    public Object A_3;

    /** Drops the record from the queue for the given dismiss event; true when it was queued. */
    public boolean c(Object record, int event) {
        if (z == record) {
            z = A_3;
            A_3 = null;
            return true;
        }
        if (A_3 == record) {
            A_3 = null;
            return true;
        }
        return false;
    }
}
