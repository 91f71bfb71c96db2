// Stand-in for the ad SDK's thread-choice flags for initialization (both off by default).
package com.google.android.gms.internal.ads;

public final class k8 {
    public static final G7 a = new G7(Boolean.FALSE); // initialize on a background thread
    public static final G7 b = new G7(Boolean.FALSE); // initialize on a secondary thread

    private k8() {
    }
}
