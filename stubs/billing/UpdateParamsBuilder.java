// Stand-in for the billing library's subscription update params builder: whether the old purchase is replaced.
package billing;

public final class UpdateParamsBuilder {
    public boolean replaceOldPurchase;
}
