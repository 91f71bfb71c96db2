/*
 * Callback that only writes an info log once the ad service has finished initializing.
 */
package app.listeners;

import android.util.Log;

/**
 * Runs when the ad service has finished initializing.
 */
public final class AdsInitListener implements Runnable {
    @Override
    public final void run() {
        Log.i("Ads", "Ad service initialized");
    }
}
