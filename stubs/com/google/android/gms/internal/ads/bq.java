// Stand-in for the ad SDK's error reporting helper: the caught exception is logged.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class bq {
    private bq() {
    }

    public static void n(Throwable e, Throwable cause) {
        Log.w("Ads", "Caught exception", cause != null ? cause : e);
    }
}
