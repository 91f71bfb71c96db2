// Stand-in for the ad SDK's app-open ad loading: loads a full-screen placeholder ad.
package appopen;

import android.content.Context;

import adloading.FullScreenLoadCallback;

import ads.AdRequestSpec;

import interstitial.FullScreenAd;

public final class AppOpenAdLoader {
    private AppOpenAdLoader() {
    }

    public static void load(Context context, String adUnitId, AdRequestSpec request, FullScreenLoadCallback callback) {
        FullScreenAd.load(context, adUnitId, request, callback);
    }
}
