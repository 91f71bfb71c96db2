// Stand-in for the billing library's purchases-updated listener (also named d1.i).
package billing;

import java.util.List;

public interface PurchaseUpdateListener {
    void onPurchasesUpdated(BillingResultInfo billingResult, List list);
}
