// Stand-in for the ad SDK's logger.
package adslog;

import android.util.Log;

public final class AdsLog {
    private AdsLog() {
    }

    public static void info(String message) {
        Log.i("Ads", message);
    }

    public static void error(String message, Throwable e) {
        Log.e("Ads", message, e);
    }

    /** Logs an exception that a caller caught. */
    public static void caught(Throwable e) {
        Log.w("Ads", "Caught exception", e);
    }
}
