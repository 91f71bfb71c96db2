/*
 * Ends a shown app-open ad's run. On dismissal or a failure to show, it empties the manager's ad
 * slot, lowers the shared showing flag and, when consent allows, starts the next load.
 */
package app.almelio.core;

import ads.FullScreenContentCallback;

import app.listeners.FirebaseCallbackHandler;

/**
 * Full-screen callbacks for a shown ad. Dismissal and a failure to show reset the manager in the
 * same way.
 */
public final class AppOpenDismissCallback extends FullScreenContentCallback {
    public final AppOpenAdManager manager;
    public final FirebaseCallbackHandler callback;

    public AppOpenDismissCallback(AppOpenAdManager appOpenAdManager, FirebaseCallbackHandler callback) {
        this.manager = appOpenAdManager;
        this.callback = callback;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // Clearing the ad first is what lets loadAd proceed; with it still held and under four
        // hours old, loadAd would return at once.
        manager.appOpenAd = null;
        AppOpenAdManager.isShowingAd = false;

        if (manager.dataStore.consentInfo.canRequestAds())
            manager.loadAd();
    }

    @Override
    public final void onAdShowedFullScreenContent() {
    }

    @Override
    public final void onAdFailedToShowFullScreenContent() {
        manager.appOpenAd = null;
        AppOpenAdManager.isShowingAd = false;

        if (manager.dataStore.consentInfo.canRequestAds())
            manager.loadAd();
    }
}
