// Stand-in for the ad SDK's flag: a default value; s() reads its current value.
package com.google.android.gms.internal.ads;

import adsinit.FlagRegistry;

public final class G7 {
    public final Object defaultValue;

    public G7(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Object s() {
        return FlagRegistry.instance.flags.getOrDefault(this, defaultValue);
    }
}
