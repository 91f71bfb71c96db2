// Stand-in for the Firebase sessions client that ActivityTracker tells of the app going to the
// background (2) and the foreground (1).
package app.tracking;

public interface StateTracker {
    void onStateChanged(int state);
}
