// Stand-in for the ad SDK's flag: a name and a default value; s() reads its current value.
package com.google.android.gms.internal.ads;

import adsinit.FlagRegistry;

public final class G7 {
    public final String name;
    public final Object defaultValue;

    public G7(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public Object s() {
        return FlagRegistry.instance.flags.getOrDefault(this, defaultValue);
    }
}
