// Stand-in for the billing library's subscription update params builder (x: replace the old purchase).
package com.google.android.gms.internal.ads;

public final class f0_2 {
    public boolean x;

    public f0_2(int kind) {
    }
}
