// Stand-in for the billing library's acknowledge-purchase params: value holds the purchase token.
package billing;

public final class AcknowledgeParams {
    public Object value;
}
