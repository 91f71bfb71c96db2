// Stand-in for the billing library's result: 0 OK, 1 user canceled, 6 error, 7 item already owned,
// 8 item not owned.
package billing;

public final class BillingResultInfo {
    public final int responseCode;

    public BillingResultInfo(int responseCode) {
        this.responseCode = responseCode;
    }
}
