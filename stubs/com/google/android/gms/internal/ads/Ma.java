// Stand-in for the ad SDK's mediation adapter creator; the stand-in has no mediation adapters.
package com.google.android.gms.internal.ads;

public final class Ma {
}
