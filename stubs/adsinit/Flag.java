// Stand-in for the ad SDK's flag: a default value; get() reads its current value.
package adsinit;

public final class Flag {
    public final Object defaultValue;

    public Flag(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Object get() {
        return FlagRegistry.instance.flags.getOrDefault(this, defaultValue);
    }
}
