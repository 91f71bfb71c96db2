/*
 * Receives the outcome of a load started by AppOpenAdManager.loadAd and writes it back into that
 * manager.
 */
package app.almelio.core;

import adloading.FullScreenLoadCallback;
import ads.AdLoadError;

import interstitial.FullScreenAd;

import java.util.Date;

public final class AppOpenLoadCallback extends FullScreenLoadCallback {
    public final AppOpenAdManager manager;
    
    public AppOpenLoadCallback(AppOpenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdFailedToLoad(AdLoadError loadAdError) {
        // Only the flag is reset, so the next onStart or dismissal can try to load again.
        manager.isLoading = false;
    }

    @Override
    public final void onAdLoaded(Object object) {
        FullScreenAd ad = (FullScreenAd) object;

        AppOpenAdManager manager = this.manager;
        manager.appOpenAd = ad;
        manager.isLoading = false;
        // Stamped on arrival; the four-hour freshness checks measure from this time.
        manager.loadTime = (new Date()).getTime();
    }
}
