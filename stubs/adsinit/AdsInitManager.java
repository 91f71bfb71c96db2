// Stand-in for the ad SDK's initialization manager: one instance; initialize() completes at once and
// runs the waiting listeners.
package adsinit;

import android.content.Context;

import java.util.ArrayList;

public final class AdsInitManager {
    private static AdsInitManager instance;

    public final Object lock = new Object();
    public final Object settingsLock = new Object();
    public boolean initializing;
    public boolean initialized;
    public final ArrayList<Runnable> listeners = new ArrayList<>();
    public Service service;

    public static synchronized AdsInitManager getInstance() {
        if (instance == null) {
            instance = new AdsInitManager();
        }
        return instance;
    }

    public String getStatus() {
        synchronized (lock) {
            return initialized ? "READY" : (initializing ? "INITIALIZING" : "NOT_READY");
        }
    }

    public void ensureService(Context context) {
        if (service == null) {
            service = new Service();
        }
    }

    public void initialize(Context context) {
        ensureService(context);
        service.initialize();
    }

    /** The local ad service: holds the callback that reports the end of initialization. */
    public static final class Service {
        public InitCallback initCallback;

        public void setInitCallback(InitCallback initCallback) {
            this.initCallback = initCallback;
        }

        public void setAdapterCreator(AdapterCreator adapterCreator) {
        }

        public void initialize() {
            if (initCallback != null) {
                initCallback.run();
            }
        }
    }
}
