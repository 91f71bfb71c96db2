// Stand-in for the ad SDK's ad request (also named E1.f_2 and ads.AdRequest), built from a RequestBuilder.
package ads;

import requests.RequestBuilder;

public final class AdRequestSpec {
    public final RequestBuilder builder;

    public AdRequestSpec(RequestBuilder builder) {
        this.builder = builder;
    }
}
