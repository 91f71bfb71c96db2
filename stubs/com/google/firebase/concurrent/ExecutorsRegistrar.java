// Stand-in for Firebase's executor registrar: lazily created shared executors.
package com.google.firebase.concurrent;

import com.google.firebase.components.Lazy;

import java.util.concurrent.Executors;

/**
 * Three plain scheduled pools, of four, two and one threads, each made on first use.
 */
public final class ExecutorsRegistrar {
    public static final Lazy a = new Lazy(() -> Executors.newScheduledThreadPool(4));
    public static final Lazy b = new Lazy(() -> Executors.newScheduledThreadPool(2));
    public static final Lazy c = new Lazy(() -> Executors.newSingleThreadScheduledExecutor());

    private ExecutorsRegistrar() {
    }
}
