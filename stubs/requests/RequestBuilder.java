// Stand-in for the ad SDK's ad request builder (also named X3.c_2); the number is the request kind.
package requests;

public final class RequestBuilder {
    public RequestBuilder(int kind) {
    }
}
