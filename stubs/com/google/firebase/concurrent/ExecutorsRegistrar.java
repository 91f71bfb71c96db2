// Stand-in for Firebase's executor registrar: lazily created shared executors.
package com.google.firebase.concurrent;

import java.util.concurrent.Executors;

import r3.l_2;

public final class ExecutorsRegistrar {
    public static final l_2 a = new l_2(() -> Executors.newScheduledThreadPool(4));
    public static final l_2 b = new l_2(() -> Executors.newScheduledThreadPool(2));
    public static final l_2 c = new l_2(() -> Executors.newSingleThreadScheduledExecutor());

    private ExecutorsRegistrar() {
    }
}
