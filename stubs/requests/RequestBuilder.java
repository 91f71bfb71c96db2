// Stand-in for the ad SDK's ad request builder; the number is the request kind.
package requests;

public final class RequestBuilder {
    public RequestBuilder(int kind) {
    }
}
