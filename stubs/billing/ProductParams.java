// Stand-in for the billing library's product details params of a purchase flow.
package billing;

import holders.ParamsHolder;

public final class ProductParams {
    public final ProductInfo productDetails;

    public ProductParams(ParamsHolder builder) {
        this.productDetails = (ProductInfo) builder.productDetails;
    }
}
