// Stand-in for the ad SDK's full-screen load callback (also named G1.a_2).
package adloading;

import ads.AdLoadError;

public abstract class FullScreenLoadCallback {
    public void onAdLoaded(Object ad) {
    }

    public void onAdFailedToLoad(AdLoadError error) {
    }
}
