// Stand-in for the billing library's purchase flow params.
package billing;

import com.google.android.gms.internal.ads.f0_2;

import java.util.ArrayList;

public final class FlowParams {
    public final ArrayList<ProductParams> products;
    public final f0_2 updateParams;

    public FlowParams(ArrayList<ProductParams> products, f0_2 updateParams) {
        this.products = products;
        this.updateParams = updateParams;
    }
}
