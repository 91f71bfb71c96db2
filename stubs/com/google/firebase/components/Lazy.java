// Stand-in for Firebase's lazy value: created on the first get().
package com.google.firebase.components;

import java.util.function.Supplier;

public final class Lazy {
    private final Supplier<Object> supplier;
    private Object value;

    public Lazy(Supplier<Object> supplier) {
        this.supplier = supplier;
    }

    public synchronized Object get() {
        // A supplier that gives null is asked again on every call, unlike Firebase's Lazy, which
        // asks only once.
        if (value == null) {
            value = supplier.get();
        }
        return value;
    }
}
