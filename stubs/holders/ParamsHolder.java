// Stand-in for the billing library's product details params builder.
package holders;

public final class ParamsHolder {
    public final int kind;
    public final boolean flag;
    public Object productDetails;
    public Object offerToken;

    public ParamsHolder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
