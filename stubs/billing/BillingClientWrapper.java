// Stand-in for the billing library's client, over a store that answers unpaid: it holds no purchase
// unless a test's own call gives it one (addPurchase). Nothing in the app adds purchases.
package billing;

import android.app.Activity;
import android.content.Context;

import app.listeners.BillingCallback;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;

public final class BillingClientWrapper {
    /** The store's purchases. Only a test's own call adds one. */
    private static final ArrayList<Purchase> purchases = new ArrayList<>();

    public final PurchaseUpdateListener listener;

    public BillingClientWrapper(Context context, PurchaseUpdateListener listener) {
        this.listener = listener;
    }

    /** For tests only: the store now holds this purchase. */
    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    /** For tests only: the store holds no purchase again. */
    public static void clearPurchases() {
        purchases.clear();
    }

    public void startConnection(BillingCallback callback) {
        // Reports OK at once on the calling thread, where the Play Billing client binds to the
        // Play Store service and answers asynchronously.
        callback.onBillingSetupFinished(new BillingResultInfo(0));
    }

    public void queryProductDetails(String productId, BillingCallback callback) {
        ArrayList<ProductInfo> list = new ArrayList<>();
        // Any product id gets a made-up one-time product here, while Play Billing returns only the
        // products set up for the app in the store.
        list.add(new ProductInfo(productId, new ProductInfo.OneTimeOffer("offer:" + productId), null));
        callback.onProductDetails(list);
    }

    /**
     * No payment can be made here: the flow ends as canceled. A purchase the store holds is reported
     * as already owned once acknowledged, or as a new purchase before that.
     */
    public void launchBillingFlow(Activity activity, FlowParams params) {
        String productId = params.products.get(0).productDetails.productId;
        Purchase owned = find("productId", productId);
        // No purchase screen ever opens, unlike Play Billing, which shows its own purchase UI
        // before it calls the listener.
        if (owned == null) {
            listener.onPurchasesUpdated(new BillingResultInfo(1), null);
        } else if (owned.c.optBoolean("acknowledged", true)) {
            listener.onPurchasesUpdated(new BillingResultInfo(7), null);
        } else {
            listener.onPurchasesUpdated(new BillingResultInfo(0), Collections.singletonList(owned));
        }
    }

    public void acknowledgePurchase(AcknowledgeParams params, BillingCallback callback) {
        Purchase purchase = find("purchaseToken", (String) params.value);
        if (purchase == null) {
            callback.onBillingSetupFinished(new BillingResultInfo(8));
            return;
        }
        try {
            purchase.c.put("acknowledged", true);
        } catch (JSONException e) {
            callback.onBillingSetupFinished(new BillingResultInfo(6));
            return;
        }
        callback.onBillingSetupFinished(new BillingResultInfo(0));
    }

    private static Purchase find(String key, String value) {
        for (Purchase purchase : purchases) {
            if (purchase.c.optString(key).equals(value)) {
                return purchase;
            }
        }
        return null;
    }
}
