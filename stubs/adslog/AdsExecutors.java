// Stand-in for the ad SDK's executors.
package adslog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdsExecutors {
    public static final ExecutorService background = Executors.newSingleThreadExecutor();
    public static final ExecutorService secondary = Executors.newSingleThreadExecutor();

    private AdsExecutors() {
    }
}
