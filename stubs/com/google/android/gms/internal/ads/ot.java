// Stand-in for the ads SDK's helper that keeps the first error a codec thread met.
package com.google.android.gms.internal.ads;

import java.util.concurrent.atomic.AtomicReference;

public final class ot {
    public static void n(AtomicReference error, RuntimeException e) {
        error.compareAndSet(null, e);
    }
}
