// Stand-in for the billing library's product details: a one-time product with its offer token.
package billing;

import java.util.List;

public final class ProductInfo {
    public final String productId;
    public final OneTimeOffer oneTimeOffer;
    /** Offers of a subscription; null for a one-time product. */
    public final List subscriptionOffers;

    public ProductInfo(String productId, OneTimeOffer oneTimeOffer, List subscriptionOffers) {
        this.productId = productId;
        this.oneTimeOffer = oneTimeOffer;
        this.subscriptionOffers = subscriptionOffers;
    }

    public OneTimeOffer getOneTimeOffer() {
        return oneTimeOffer;
    }

    public static final class OneTimeOffer {
        public final String offerToken;

        public OneTimeOffer(String offerToken) {
            this.offerToken = offerToken;
        }
    }
}
