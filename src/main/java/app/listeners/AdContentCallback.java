/*
 * Clears a stored full-screen ad from the screen that holds it once the ad closes or cannot show,
 * so the same ad object is not shown again.
 */
package app.listeners;

import ads.FullScreenContentCallback;

import com.ralvavio.main.almelio.activity.HelpActivity;
import com.ralvavio.main.almelio.activity.LogFilesListActivity;
import com.ralvavio.main.almelio.activity.MainActivity;

/**
 * Content callback of a full-screen ad stored by AdLoadCallback: kind 1 Help, 2 the log list, 3 the
 * main screen. Once the ad is dismissed or fails to show, the screen drops it, so it is shown once.
 */
public final class AdContentCallback extends FullScreenContentCallback {
    public final AdLoadCallback loadCallback;
    public final int kind;

    public AdContentCallback(AdLoadCallback loadCallback, int kind) {
        this.loadCallback = loadCallback;
        this.kind = kind;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        dropAd();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent() {
        dropAd();
    }

    private void dropAd() {
        // loadCallback.activity must be of the type that its kind names; kind 3 and any unknown
        // kind are treated as the main screen.
        switch (kind) {
            case 1:
                ((HelpActivity) loadCallback.activity).consentHelper = null;
                return;
            case 2:
                ((LogFilesListActivity) loadCallback.activity).interstitialAd = null;
                return;
            default:
                ((MainActivity) loadCallback.activity).interstitialAd = null;
        }
    }
}
