// Stand-in for the ad SDK's flag registry: the current value of each flag.
package adsinit;

import java.util.concurrent.ConcurrentHashMap;

public final class FlagRegistry {
    public static final FlagRegistry instance = new FlagRegistry();

    public final ConcurrentHashMap<Flag, Object> flags = new ConcurrentHashMap<>();
}
