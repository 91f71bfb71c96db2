// Stand-in for the ad SDK's full-screen ads (interstitial and app-open): a full-screen dialog
// that shows "Ad" and reports showing and dismissal through its content callback.
package interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import ads.FullScreenContentCallback;

import adloading.FullScreenLoadCallback;

import ads.AdLoadError;
import ads.AdRequestSpec;

public final class FullScreenAd {
    public FullScreenContentCallback contentCallback;
    public Dialog dialog;

    /** Loads a placeholder ad and reports it to the callback; a missing unit id is a load error. */
    public static void load(Context context, String adUnitId, AdRequestSpec request, FullScreenLoadCallback callback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            callback.onAdFailedToLoad(new AdLoadError());
            return;
        }
        // Reports the ad before load returns, where the ads SDK loads over the network and reports
        // later.
        callback.onAdLoaded(new FullScreenAd());
    }

    public void setContentCallback(FullScreenContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    /** Shows the ad over the activity; closing it (tap or back) dismisses it. */
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            if (contentCallback != null) contentCallback.onAdFailedToShowFullScreenContent();
            return;
        }
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(label);
        dialog.setOnDismissListener(d -> {
            if (contentCallback != null) contentCallback.onAdDismissedFullScreenContent();
        });
        dialog.show();
        if (contentCallback != null) contentCallback.onAdShowedFullScreenContent();
    }
}
