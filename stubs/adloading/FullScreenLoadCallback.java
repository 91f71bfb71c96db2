// Stand-in for the ad SDK's full-screen load callback.
package adloading;

import ads.AdLoadError;

public abstract class FullScreenLoadCallback {
    public void onAdLoaded(Object ad) {
    }

    public void onAdFailedToLoad(AdLoadError error) {
    }
}
