/*
 * Shows an app-open ad when the whole process returns to the foreground, and keeps one loaded ad
 * ready for that moment. The constructor registers the object for per-activity callbacks, which
 * only record the activity to show on. It also registers it for process lifecycle events, whose
 * onStart either shows a held ad or starts a load. AppOpenLoadCallback fills appOpenAd and
 * loadTime when a load ends. AppOpenDismissCallback clears them after the ad closes and requests
 * the next one.
 */
package app.almelio.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.listeners.FirebaseCallbackHandler;

import com.ralvavio.main.almelio.TorOBD;

import ads.AdRequestSpec;
import appopen.AppOpenAdLoader;
import interstitial.FullScreenAd;
import consent.ConsentManager;

import java.util.Date;

/**
 * Shows a loaded ad from onStart() and tracks the latest started, resumed or paused activity to show it
 * on.
 */
public final class AppOpenAdManager implements DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    public FullScreenAd appOpenAd = null;
    public final String adUnitId;
    public Activity currentActivity;
    /**
     * Milliseconds since the epoch when appOpenAd arrived; it stays 0 until the first load
     * completes.
     */
    public long loadTime = 0;
    /**
     * Static, so every instance of the manager shares one showing flag.
     */
    public static boolean isShowingAd = false;
    /**
     * Set before a load starts and cleared by both load outcomes, so a second loadAd call during a
     * load does nothing.
     */
    public boolean isLoading = false;
    public final ConsentManager dataStore;
    public final TorOBD application;

    public AppOpenAdManager(TorOBD application) {
        Context applicationContext = application.getApplicationContext();
        // Creates the shared ConsentManager instance on first use. Later managers reuse it.
        if (ConsentManager.instance == null) {
            ConsentManager.instance = new ConsentManager(applicationContext);
        }
        this.dataStore = ConsentManager.instance;
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner reports onStart when the app's first activity starts after all
        // were stopped, not on every switch between activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.adUnitId = application.getString(2131886145);
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        Activity currentActivity = this.currentActivity;
        FirebaseCallbackHandler callback = new FirebaseCallbackHandler(1);

        if (!isShowingAd) {
            // a loaded ad is only shown within four hours of loading
            boolean isAdFresh = (appOpenAd != null) && ((new Date()).getTime() - loadTime < 3600000*4);
            // Example: an ad loaded three hours ago is shown; one loaded five hours ago is
            // skipped, and loadAd replaces it because the same age check lets the load through.
            if (isAdFresh) {
                FullScreenAd gAd = appOpenAd;
                AppOpenDismissCallback dismiss = new AppOpenDismissCallback(this, callback);
                gAd.setContentCallback(dismiss);

                // Set before show, so another onStart arriving while the ad is up does not try to
                // show it again.
                isShowingAd = true;
                gAd.show(currentActivity);
            } else if (dataStore.consentInfo.canRequestAds()) {
                loadAd();
            }
        }
    }

    public final void loadAd() {
        // Returns early while a load is running or while a held ad is under 14,400,000 ms old; a
        // stale ad falls through and is replaced.
        if (isLoading || (appOpenAd != null && (new Date()).getTime() - loadTime < 3600000 * 4)) return;
        this.isLoading = true;
        AppOpenLoadCallback loadCallback = new AppOpenLoadCallback(this);
        AdRequestSpec request = new AdRequestSpec(new requests.RequestBuilder(2));
        TorOBD context = this.application;
        String adUnitId = this.adUnitId;
        AppOpenAdLoader.load(context, adUnitId, request, loadCallback);
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Cleared whichever activity is destroyed; the next started, resumed or paused activity
        // sets it again.
        this.currentActivity = null;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }
}
