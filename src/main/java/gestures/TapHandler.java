/*
 * Holds no logic: handleTap is left to subclasses, and both fields are plain public state.
 */
package gestures;

/**
 * A view's tap logic for PickerTouchListener's default type: it keeps the time of the last tap
 * and whether the current tap follows it within 300 ms.
 */
public abstract class TapHandler {
    public long lastTapTime;
    public boolean doubleTap;

    public abstract void handleTap();
}
