// Stand-in for Firebase's component factory.
package r3;

public interface c_2 {
    Object c(K1.o_2 container);
}
