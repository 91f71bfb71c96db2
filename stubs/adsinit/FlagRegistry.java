// Stand-in for the ad SDK's flag registry: the current value of each flag.
package adsinit;

import com.google.android.gms.internal.ads.G7;

import java.util.concurrent.ConcurrentHashMap;

public final class FlagRegistry {
    public static final FlagRegistry instance = new FlagRegistry();

    public final ConcurrentHashMap<G7, Object> flags = new ConcurrentHashMap<>();
}
