// Stand-in for the billing library's purchase flow params.
package billing;

import java.util.ArrayList;

public final class FlowParams {
    public final ArrayList<ProductParams> products;

    public FlowParams(ArrayList<ProductParams> products) {
        this.products = products;
    }
}
