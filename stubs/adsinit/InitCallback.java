// Stand-in for the ad SDK's initialization callback: marks the manager initialized and runs its listeners.
package adsinit;

import java.util.ArrayList;

public final class InitCallback implements Runnable {
    public final AdsInitManager manager;

    public InitCallback(int kind, AdsInitManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ArrayList<Runnable> waiting;
        synchronized (manager.lock) {
            manager.initializing = false;
            manager.initialized = true;
            waiting = new ArrayList<>(manager.listeners);
            manager.listeners.clear();
        }
        for (Runnable listener : waiting) {
            listener.run();
        }
    }
}
