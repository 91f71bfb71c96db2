// Stand-in for the ad SDK's flag setup: registerDefaults(context) registers each flag's default value.
package adsinit;

import android.content.Context;

public final class Flags {
    public static final Flag INITIALIZE_ON_EXECUTOR = new Flag(Boolean.FALSE);

    private Flags() {
    }

    public static void registerDefaults(Context context) {
        for (Flag flag : new Flag[]{INITIALIZE_ON_EXECUTOR, ThreadFlags.BACKGROUND_THREAD, ThreadFlags.SECONDARY_THREAD}) {
            FlagRegistry.instance.flags.putIfAbsent(flag, flag.defaultValue);
        }
    }
}
