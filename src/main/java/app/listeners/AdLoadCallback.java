/*
 * Receives the result of a full-screen ad load for one of three activities, chosen by kind. On
 * success it stores the loaded ad in that activity's field and attaches an AdContentCallback
 * numbered kind plus one. On failure it sets the same field to null, so the activity never keeps
 * an ad from an earlier load.
 */
package app.listeners;

import adloading.FullScreenLoadCallback;
import ads.AdLoadError;

import com.ralvavio.main.almelio.activity.HelpActivity;
import com.ralvavio.main.almelio.activity.LogFilesListActivity;
import com.ralvavio.main.almelio.activity.MainActivity;

import interstitial.FullScreenAd;

public final class AdLoadCallback extends FullScreenLoadCallback {
    /**
     * 0 selects HelpActivity, 1 LogFilesListActivity, and any other value MainActivity.
     */
    public final int kind;
    public final BaseThemedActivity activity;

    public AdLoadCallback(BaseThemedActivity baseThemedActivity, int kind) {
        this.kind = kind;
        this.activity = baseThemedActivity;
    }

    @Override
    public final void onAdLoaded(Object obj) {
        switch (kind) {
            case 0:
                FullScreenAd helpAd = (FullScreenAd) obj;
                HelpActivity helpActivity = (HelpActivity) activity;
                // For HelpActivity the ad goes into the field named consentHelper, and the failure
                // path clears that same field.
                helpActivity.consentHelper = helpAd;
                // The number passed to AdContentCallback is kind plus one: 1, 2 and 3 for the three
                // activities.
                helpAd.setContentCallback(new AdContentCallback(this, 1));
                return;
            case 1:
                FullScreenAd logAd = (FullScreenAd) obj;
                LogFilesListActivity logFilesListActivity = (LogFilesListActivity) activity;
                logFilesListActivity.interstitialAd = logAd;
                logAd.setContentCallback(new AdContentCallback(this, 2));
                return;
            default:
                FullScreenAd mainAd = (FullScreenAd) obj;
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.interstitialAd = mainAd;
                mainAd.setContentCallback(new AdContentCallback(this, 3));
                return;
        }
    }

    @Override
    public final void onAdFailedToLoad(AdLoadError error) {
        // Each branch clears exactly the field that the matching success branch fills.
        switch (kind) {
            case 0:
                ((HelpActivity) activity).consentHelper = null;
                return;
            case 1:
                ((LogFilesListActivity) activity).interstitialAd = null;
                return;
            default:
                ((MainActivity) activity).interstitialAd = null;
                return;
        }
    }
}
