// Stand-in for Firebase's provider.
package Q3;

public interface b_2 {
    Object get();
}
