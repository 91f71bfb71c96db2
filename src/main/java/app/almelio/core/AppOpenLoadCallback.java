package app.almelio.core;

import E1.k_2;
import G1.a_2;

import com.google.android.gms.internal.ads.g6;

import java.util.Date;

/**
 * Receives the result of a load started by AppOpenAdManager.loadAd.
 */
public final class AppOpenLoadCallback extends a_2 {
    public final AppOpenAdManager manager;
    
    public AppOpenLoadCallback(AppOpenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void b(k_2 loadAdError) {
        // Clearing the flag on failure lets the next loadAd call try again.
        manager.isLoading = false;
    }

    @Override
    public final void d(Object object) {
        g6 ad = (g6) object;

        AppOpenAdManager manager = this.manager;
        manager.appOpenAd = ad;
        manager.isLoading = false;
        // The four-hour freshness check in AppOpenAdManager is measured from this time.
        manager.loadTime = (new Date()).getTime();
    }
}
