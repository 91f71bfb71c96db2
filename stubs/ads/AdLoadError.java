// Stand-in for the ad SDK's load error (also named E1.k_2 and ads.LoadAdError).
package ads;

public final class AdLoadError {
}
