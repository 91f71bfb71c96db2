/*
 * Robolectric tests for the ad rules. Banners show for unpaid users and vanish on the next screen
 * once a purchase is owned. An interstitial before opening a log shows at most once per three
 * minutes. An app-open ad older than four hours is replaced instead of shown. The timing tests
 * never wait: they shift lastTime and loadTime back by hand. The @After step resets the static and
 * process-wide state that would otherwise carry from one test into the next.
 */
package com.ralvavio.main.almelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;

import androidx.lifecycle.ProcessLifecycleOwner;

import ads.AdBannerView;
import app.almelio.core.AppOpenAdManager;
import billing.BillingClientWrapper;

import com.android.billingclient.api.Purchase;
import com.ralvavio.main.almelio.activity.HelpActivity;
import com.ralvavio.main.almelio.activity.LogDetailActivity;
import com.ralvavio.main.almelio.activity.LogFilesListActivity;
import com.ralvavio.main.almelio.activity.MainActivity;

import consent.ConsentManager;

import interstitial.FullScreenAd;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void clearSharedState() {
        TorOBD app = (TorOBD) RuntimeEnvironment.getApplication();
        // ProcessLifecycleOwner is a process-wide singleton, so the application's manager would
        // otherwise stay registered after this test ends.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(app.appOpenAdManager);
        BillingClientWrapper.clearPurchases();
        AppOpenAdManager.isShowingAd = false;
        ConsentManager.instance = null;
    }

    @Test
    public void unpaidAppShowsBannersAndOwnedPurchaseRemovesThemOnTheNextScreen() {
        MainActivity main = MainMenu.start();
        assertTrue(main.adView instanceof AdBannerView);
        assertSame(main.adView, main.adContainer.getChildAt(0));

        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        // Idling runs the posted work that attaches the banner, so the container holds it before
        // the check.
        ShadowLooper.idleMainLooper();
        assertTrue(((FrameLayout) help.findViewById(R.id.help_ad_view_container)).getChildAt(0) instanceof AdBannerView);

        // The unpaid store ends the purchase flow without granting anything.
        main.startPurchase();
        ShadowLooper.idleMainLooper();
        assertTrue(TorOBD.showAds(main));

        // Only the test's own call gives the store a purchase: the flow finds it already owned.
        BillingClientWrapper.addPurchase(newPurchase());
        main.startPurchase();
        ShadowLooper.idleMainLooper();
        assertFalse(TorOBD.showAds(main));

        // Only a screen created after the purchase is checked, because the earlier HelpActivity
        // keeps the banner it built at creation.
        HelpActivity next = Robolectric.setupActivity(HelpActivity.class);
        ShadowLooper.idleMainLooper();
        assertNull(next.adView);
        assertEquals(0, ((FrameLayout) next.findViewById(R.id.help_ad_view_container)).getChildCount());
    }

    private static Purchase newPurchase() {
        // A malformed JSON literal is rethrown as an AssertionError, so the helper needs no throws
        // clause and the test fails plainly.
        try {
            return new Purchase("{\"productId\":\"remove_ads\",\"purchaseToken\":\"token-1\",\"acknowledged\":true}");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void interstitialShowsAtMostOnceEveryThreeMinutesBeforeOpeningALog() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "TorOBD/obd");
        File log = new File(dir, "trip.txt");
        try (FileWriter writer = new FileWriter(log)) {
            writer.write("line\n");
        }
        LogFilesListActivity list = Robolectric.setupActivity(LogFilesListActivity.class);
        FullScreenAd ad = list.interstitialAd;
        assertNotNull(ad);

        // The first tap shows the ad instead of the log.
        list.openLogDetail(log.getAbsolutePath());
        // The dialog showing while no activity has started proves the ad took the tap instead of
        // the log.
        assertTrue(ad.dialog.isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());

        // Within three minutes the next tap opens the log.
        list.openLogDetail(log.getAbsolutePath());
        assertEquals(LogDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Three minutes later the ad shows again; dismissing it drops it through its content callback.
        list.lastTime -= 180 * 1000L;
        list.openLogDetail(log.getAbsolutePath());
        assertNull(shadowOf(list).getNextStartedActivity());
        ad.dialog.dismiss();
        ShadowLooper.idleMainLooper();
        // Idling delivers the dismiss callback, which drops the interstitial reference.
        assertNull(list.interstitialAd);
    }

    @Test
    public void appOpenAdShowsOnlyWithinFourHoursOfLoading() {
        TorOBD app = (TorOBD) RuntimeEnvironment.getApplication();
        AppOpenAdManager manager = app.appOpenAdManager;
        HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
        manager.dataStore.consentInfo.requestConsentInfoUpdate(activity, () -> { }, error -> { });
        manager.loadAd();
        FullScreenAd stale = manager.appOpenAd;
        assertNotNull(stale);

        // An ad loaded more than four hours ago is not shown: a fresh one is loaded instead.
        manager.loadTime -= 4 * 3600000L + 1;
        manager.onStart(ProcessLifecycleOwner.get());
        assertFalse(AppOpenAdManager.isShowingAd);
        // A null dialog shows the stale ad was never displayed before being replaced.
        assertNull(stale.dialog);
        FullScreenAd fresh = manager.appOpenAd;
        assertNotNull(fresh);
        assertTrue(fresh != stale);

        // A fresh ad shows once; closing it clears the flag and loads the next one.
        manager.onStart(ProcessLifecycleOwner.get());
        assertTrue(AppOpenAdManager.isShowingAd);
        assertTrue(fresh.dialog.isShowing());
        fresh.dialog.dismiss();
        // Idling runs the close callback, which clears the flag and starts a new load, hence the
        // different instance.
        ShadowLooper.idleMainLooper();
        assertFalse(AppOpenAdManager.isShowingAd);
        assertTrue(manager.appOpenAd != fresh);
    }
}
