// Stand-in for the billing library's subscription update params builder (replaceOldPurchase).
package billing;

public final class UpdateParamsBuilder {
    public boolean replaceOldPurchase;

}
