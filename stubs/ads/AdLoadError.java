// Stand-in for the ad SDK's load error (also named E1.k_2 and ads.LoadAdError).
package ads;

public final class AdLoadError {
    public final int code;
    public final String message;

    public AdLoadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdLoadError(" + code + "): " + message;
    }
}
