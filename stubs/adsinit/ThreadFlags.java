// Stand-in for the ad SDK's thread-choice flags for initialization (both off by default).
package adsinit;

public final class ThreadFlags {
    public static final Flag BACKGROUND_THREAD = new Flag(Boolean.FALSE); // initialize on a background thread
    public static final Flag SECONDARY_THREAD = new Flag(Boolean.FALSE); // initialize on a secondary thread

    private ThreadFlags() {
    }
}
