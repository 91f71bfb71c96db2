// Stand-in for the billing library's product details params builder.
package billing;

public final class ProductParamsBuilder {
    public Object productDetails;
    public Object offerToken;
}
