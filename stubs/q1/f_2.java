// Stand-in for a Firebase failure listener.
package q1;

public interface f_2 {
    void a(Exception exc);
}
