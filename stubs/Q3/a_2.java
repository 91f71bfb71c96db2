// Stand-in for Firebase's deferred-provider handler.
package Q3;

public interface a_2 {
    void b(b_2 provider);
}
