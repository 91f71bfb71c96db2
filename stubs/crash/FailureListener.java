// Stand-in for a Firebase failure listener.
package crash;

public interface FailureListener {
    void failed(Exception exc);
}
