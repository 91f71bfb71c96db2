// Stand-in for the billing library's purchase flow params builder: the product params and the update params.
package billing;

import java.util.ArrayList;

public final class FlowParamsBuilder {
    public Object first;
    public Object second;

    public FlowParams build() {
        ArrayList<ProductParams> products = (ArrayList<ProductParams>) first;
        if (products == null || products.isEmpty()) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        // Drops second's update params, which Play Billing keeps.
        return new FlowParams(products);
    }
}
