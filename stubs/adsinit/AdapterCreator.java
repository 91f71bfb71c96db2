// Stand-in for the ad SDK's mediation adapter creator; the stand-in has no mediation adapters.
package adsinit;

public final class AdapterCreator {
}
