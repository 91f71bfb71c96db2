// Stand-in for the ad SDK's banner size: width and height in dp and the adaptive flags.
package ads;

public final class BannerSize {
    /** The size used when the screen height is unknown. */
    public static final BannerSize INVALID = new BannerSize(0, 0);

    public final int width;
    public final int height;
    public int maxHeight;
    public boolean inlineAdaptive;
    public boolean anchoredAdaptive;

    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
