package app.almelio.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.B_2;
import androidx.lifecycle.d_2;
import androidx.lifecycle.r_2;

import app.listeners.FirebaseCallbackHandler;

import com.ralvavio.main.almelio.TorOBD;
import com.google.android.gms.internal.ads.G7;
import com.google.android.gms.internal.ads.L7;
import com.google.android.gms.internal.ads.g6;
import com.google.android.gms.internal.ads.k8;
import com.google.android.gms.internal.ads.r6;

import E1.f_2;
import G1.b_2;
import P0.j_2;

import g2.y_2;

import java.util.Date;

import s2.L_2;

/**
 * Shows a loaded ad from f() and tracks the latest started, resumed or paused activity to show it
 * on.
 */
public final class AppOpenAdManager implements d_2, Application.ActivityLifecycleCallbacks {
    public g6 appOpenAd = null;
    public final String adUnitId;
    public Activity currentActivity;
    public long loadTime = 0;
    /**
     * This flag is static, so it is shared by all instances and cleared by AppOpenDismissCallback.
     */
    public static boolean isShowingAd = false;
    public boolean isLoading = false;
    public final j_2 dataStore;
    public final TorOBD application;

    public AppOpenAdManager(TorOBD application) {
        Context applicationContext = application.getApplicationContext();
        // Creates the shared j_2 instance on first use. Later managers reuse it.
        if (j_2.y == null) {
            j_2.y = new j_2(applicationContext, 26);
        }
        this.dataStore = j_2.y;
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        B_2.E.B.a(this);
        this.adUnitId = application.getString(2131886145);
    }

    @Override
    public final void f(r_2 owner) {
        // This can be null once any activity has been destroyed and no other has started or
        // resumed since.
        Activity currentActivity = this.currentActivity;
        FirebaseCallbackHandler callback = new FirebaseCallbackHandler(1);

        // Nothing happens while an ad is on screen, so an ad is never shown twice at once.
        if (!isShowingAd) {
            // a loaded ad is only shown within four hours of loading
            boolean isAdFresh = (appOpenAd != null) && ((new Date()).getTime() - loadTime < 3600000*4);
            if (isAdFresh) {
                g6 gAd = appOpenAd;
                AppOpenDismissCallback dismiss = new AppOpenDismissCallback(this, callback);
                // The dismiss callback is attached before showing so the reset runs when this ad
                // closes.
                gAd.b.w = dismiss;

                // The flag is set before show() so lifecycle events during the show are ignored.
                isShowingAd = true;
                gAd.b(currentActivity);
            } else if (((L_2) dataStore.x).a()) {
                loadAd();
            }
        }
    }

    /**
     * Returns early while a load is running, or while the held ad is under four hours (14,400,000
     * ms) old.
     */
    public final void loadAd() {
        if (isLoading || (appOpenAd != null && (new Date()).getTime() - loadTime < 3600000 * 4)) return;
        // AppOpenLoadCallback clears this flag on both success and failure.
        this.isLoading = true;
        AppOpenLoadCallback loadCallback = new AppOpenLoadCallback(this);
        f_2 request = new f_2(new X3.c_2(2));
        TorOBD context = this.application;
        y_2.i(context, "Context cannot be null.");
        String adUnitId = this.adUnitId;
        y_2.i(adUnitId, "adUnitId cannot be null.");
        y_2.c("#008 Must be called on the main UI thread.");
        L7.a(context);
        // When both flags hold, the load runs on an executor and the direct request below is
        // skipped.
        if ((Boolean) k8.d.s()) {
            G7 flag = L7.La;
            if ((Boolean) K1.r_2.d.c.a(flag)) {
                O1.c_2.b.execute(new b_2(context, adUnitId, request, loadCallback, 0));
                return;
            }
        }
        new r6(context, adUnitId, request.a, 3, loadCallback).a();
    }

    @Override
    public final void a(r_2 r_2) {
    }

    @Override
    public final void b(r_2 r_2) {
    }

    @Override
    public final void c(r_2 r_2) {
    }

    @Override
    public final void e(r_2 r_2) {
    }

    @Override
    public final void g(r_2 r_2) {
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // The reference is cleared for any destroyed activity, not only the tracked one.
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
