// Stand-in for the billing library's product details params of a purchase flow.
package billing;

public final class ProductParams {
    public final ProductInfo productDetails;

    public ProductParams(ProductParamsBuilder builder) {
        // Drops offerToken, which Play keeps.
        this.productDetails = (ProductInfo) builder.productDetails;
    }
}
