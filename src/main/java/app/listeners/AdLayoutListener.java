/*
 * Builds and loads a banner ad for one of eight activities, chosen by caseIndex, the first time a
 * global layout pass is reported for the view it is registered on. Each activity holds an
 * adRequested flag; an atomic getAndSet on it makes the work one-shot even though layout passes
 * repeat. Except for MainActivity, every case follows the same order: create the banner view, set
 * its unit id from a string resource, set its size, empty the activity's ad container, add the
 * banner and start the load. MainActivity instead calls its own loadBannerAd, and only when its
 * consent info allows ads.
 */
package app.listeners;

import android.view.ViewTreeObserver;

import ads.AdBannerBase;
import ads.AdBannerView;
import ads.AdRequestSpec;
import ads.BannerSize;

import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.activity.BtDeviceListActivity;
import com.ralvavio.main.almelio.activity.ChangePidThemeActivity;
import com.ralvavio.main.almelio.activity.HelpActivity;
import com.ralvavio.main.almelio.activity.LoadDtcActivity;
import com.ralvavio.main.almelio.activity.LogDetailActivity;
import com.ralvavio.main.almelio.activity.MainActivity;
import com.ralvavio.main.almelio.activity.SettingsActivity;
import com.ralvavio.main.almelio.activity.ThemeActivity;

import requests.RequestBuilder;

/**
 * The activity cast in each case sits outside the try block, so a caseIndex that does not match
 * the runtime class of activity throws ClassCastException out of onGlobalLayout.
 */
public final class AdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Maps to the activity class: 0 BtDeviceListActivity, 1 ChangePidThemeActivity, 2
     * HelpActivity, 3 LoadDtcActivity, 4 LogDetailActivity, 5 MainActivity, 6 SettingsActivity,
     * and any other value ThemeActivity.
     */
    public final int caseIndex;
    public final BaseThemedActivity activity;

    public AdLayoutListener(BaseThemedActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        switch (caseIndex) {
            case 0:
                BtDeviceListActivity btDeviceListActivity = (BtDeviceListActivity) activity;
                // getAndSet(true) returns the old value, so only the call that finds the flag
                // false goes on. The flag is set before any ad work, so a later layout pass does
                // not retry after a failure.
                if (!btDeviceListActivity.adRequested.getAndSet(true)) {
                    try {
                        btDeviceListActivity.adView = new AdBannerView(btDeviceListActivity);
                        // Cases 0, 1, 2 and 6 read this same resource; LoadDtcActivity and
                        // LogDetailActivity share another one, and ThemeActivity uses a third.
                        btDeviceListActivity.adView.setAdUnitId(btDeviceListActivity.getString(R.string.bt_devices_ad_mob_bottom_banner));
                        // The size is asked for inside the layout callback, so at least one layout
                        // pass has already happened when computeAdSize runs.
                        btDeviceListActivity.adView.setAdSize(btDeviceListActivity.computeAdSize());
                        // Clearing the container first leaves the new banner as its only child.
                        btDeviceListActivity.adContainer.removeAllViews();
                        btDeviceListActivity.adContainer.addView(btDeviceListActivity.adView);
                        // The load starts only after the banner has been attached to the
                        // container.
                        btDeviceListActivity.adView.loadAd(new AdRequestSpec(new RequestBuilder(2)));
                    } catch (Exception e) {
                        // Any exception from building, attaching or loading ends the call quietly,
                        // and adRequested stays true.
                        e.fillInStackTrace();
                        return;
                    }
                }
                return;
            case 1:
                ChangePidThemeActivity changePidThemeActivity = (ChangePidThemeActivity) activity;
                if (!changePidThemeActivity.adRequested.getAndSet(true)) {
                    try {
                        changePidThemeActivity.adView = new AdBannerView(changePidThemeActivity);
                        changePidThemeActivity.adView.setAdUnitId(changePidThemeActivity.getString(R.string.bt_devices_ad_mob_bottom_banner));
                        // Unlike the other cases, this size is built here rather than taken from
                        // computeAdSize: width 320, height 0, with the limit and inline flag set
                        // on the object before it is passed to setAdSize.
                        AdBannerBase adview = changePidThemeActivity.adView;
                        // Inline banner 320 wide with a height limit of 50
                        BannerSize adsize = new BannerSize(320, 0);
                        adsize.maxHeight = 50;
                        adsize.inlineAdaptive = true;
                        adview.setAdSize(adsize);
                        changePidThemeActivity.adContainer.removeAllViews();
                        changePidThemeActivity.adContainer.addView(changePidThemeActivity.adView);
                        changePidThemeActivity.adView.loadAd(new AdRequestSpec(new RequestBuilder(2)));
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        return;
                    }
                }
                return;
            case 2:
                HelpActivity helpActivity = (HelpActivity) activity;
                if (!helpActivity.adRequested.getAndSet(true)) {
                    try {
                        helpActivity.adView = new AdBannerView(helpActivity);
                        helpActivity.adView.setAdUnitId(helpActivity.getString(R.string.bt_devices_ad_mob_bottom_banner));
                        helpActivity.adView.setAdSize(helpActivity.computeAdSize());
                        helpActivity.adContainer.removeAllViews();
                        helpActivity.adContainer.addView(helpActivity.adView);
                        helpActivity.adView.loadAd(new AdRequestSpec(new RequestBuilder(2)));
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        return;
                    }
                }
                return;
            case 3:
                LoadDtcActivity loadDtcActivity = (LoadDtcActivity) activity;
                if (!loadDtcActivity.adRequested.getAndSet(true)) {
                    try {
                        loadDtcActivity.adView = new AdBannerView(loadDtcActivity);
                        loadDtcActivity.adView.setAdUnitId(loadDtcActivity.getString(R.string.dtc_list_ad_mob_bottom_adaptive_banner));
                        loadDtcActivity.adView.setAdSize(loadDtcActivity.computeAdSize());
                        loadDtcActivity.adContainer.removeAllViews();
                        loadDtcActivity.adContainer.addView(loadDtcActivity.adView);
                        loadDtcActivity.adView.loadAd(new AdRequestSpec(new RequestBuilder(2)));
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        return;
                    }
                }
                return;
            case 4:
                LogDetailActivity logDetailActivity = (LogDetailActivity) activity;
                if (!logDetailActivity.adRequested.getAndSet(true)) {
                    try {
                        logDetailActivity.adView = new AdBannerView(logDetailActivity);
                        logDetailActivity.adView.setAdUnitId(logDetailActivity.getString(R.string.dtc_list_ad_mob_bottom_adaptive_banner));
                        logDetailActivity.adView.setAdSize(logDetailActivity.computeAdSize());
                        logDetailActivity.adContainer.removeAllViews();
                        logDetailActivity.adContainer.addView(logDetailActivity.adView);
                        logDetailActivity.adView.loadAd(new AdRequestSpec(new RequestBuilder(2)));
                        return;
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        return;
                    }
                }
                return;
            case 5:
                MainActivity mainActivity = (MainActivity) activity;
                // getAndSet runs before the consent check, so the flag is set even when ads may
                // not be requested yet, and later layout passes do not ask again.
                if (!mainActivity.adRequested.getAndSet(true) && mainActivity.consentHolder.consentInfo.canRequestAds()) {
                    mainActivity.loadBannerAd();
                }
                return;
            case 6:
                SettingsActivity settingsActivity = (SettingsActivity) activity;
                if (!settingsActivity.adRequested.getAndSet(true)) {
                    try {
                        settingsActivity.adView = new AdBannerView(settingsActivity);
                        settingsActivity.adView.setAdUnitId(settingsActivity.getString(R.string.bt_devices_ad_mob_bottom_banner));
                        settingsActivity.adView.setAdSize(settingsActivity.computeAdSize());
                        settingsActivity.adContainer.removeAllViews();
                        settingsActivity.adContainer.addView(settingsActivity.adView);
                        settingsActivity.adView.loadAd(new AdRequestSpec(new RequestBuilder(2)));
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        return;
                    }
                }
                return;
            // Every caseIndex outside 0 to 6 lands here and casts to ThemeActivity.
            default:
                ThemeActivity themeActivity = (ThemeActivity) activity;
                if (!themeActivity.adRequested.getAndSet(true)) {
                    try {
                        themeActivity.adView = new AdBannerView(themeActivity);
                        themeActivity.adView.setAdUnitId(themeActivity.getString(R.string.theme_list_ad_mob_bottom_adaptive_banner));
                        themeActivity.adView.setAdSize(themeActivity.computeAdSize());
                        themeActivity.adContainer.removeAllViews();
                        themeActivity.adContainer.addView(themeActivity.adView);
                        themeActivity.adView.loadAd(new AdRequestSpec(new RequestBuilder(2)));
                        return;
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        return;
                    }
                }
                return;
        }
    }
}
