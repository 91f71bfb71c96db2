// Stand-in for the ad SDK's ad request, built from a RequestBuilder.
package ads;

import requests.RequestBuilder;

public final class AdRequestSpec {
    /**
     * The builder is ignored here, unlike the SDK, whose request keeps the builder's settings.
     */
    public AdRequestSpec(RequestBuilder builder) {
    }
}
