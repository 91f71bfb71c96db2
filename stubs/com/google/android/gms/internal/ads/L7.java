// Stand-in for the ad SDK's flag setup: a(context) registers each flag's default value.
package com.google.android.gms.internal.ads;

import adsinit.FlagRegistry;

import android.content.Context;

public final class L7 {
    public static final G7 Ka = new G7(Boolean.FALSE); // initialize on an executor

    private L7() {
    }

    public static void a(Context context) {
        for (G7 flag : new G7[]{Ka, k8.a, k8.b}) {
            FlagRegistry.instance.flags.putIfAbsent(flag, flag.defaultValue);
        }
    }
}
