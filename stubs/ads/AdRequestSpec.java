// Stand-in for the ad SDK's ad request (also named E1.f_2 and ads.AdRequest), built from a RequestBuilder.
package ads;

import requests.RequestBuilder;

public final class AdRequestSpec {
    public AdRequestSpec(RequestBuilder builder) {
    }
}
