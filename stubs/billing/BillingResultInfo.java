// Stand-in for the billing library's result: 0 OK, 1 user canceled, 7 item already owned.
package billing;

public final class BillingResultInfo {
    public final int responseCode;
    public final String debugMessage;

    public BillingResultInfo(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
