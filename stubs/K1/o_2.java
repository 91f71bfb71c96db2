// Stand-in for Firebase's component container.
package K1;

public interface o_2 {
}
