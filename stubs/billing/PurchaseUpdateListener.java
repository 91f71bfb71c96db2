// Stand-in for the billing library's purchases-updated listener.
package billing;

import java.util.List;

public interface PurchaseUpdateListener {
    void onPurchasesUpdated(BillingResultInfo billingResult, List list);
}
