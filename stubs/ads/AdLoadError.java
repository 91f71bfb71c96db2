// Stand-in for the ad SDK's load error.
package ads;

/**
 * This stub's error carries no code or message, unlike the SDK's load error.
 */
public final class AdLoadError {
}
