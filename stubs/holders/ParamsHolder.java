// Stand-in for the billing library's product details params builder.
package holders;

public final class ParamsHolder {
    public Object productDetails;
    public Object offerToken;

    public ParamsHolder(int kind, boolean flag) {
    }
}
