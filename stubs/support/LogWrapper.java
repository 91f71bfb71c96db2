// Stand-in for the billing library's acknowledge-purchase params: value holds the purchase token.
package support;

public final class LogWrapper {
    public Object value;

    public LogWrapper(int kind) {
    }
}
