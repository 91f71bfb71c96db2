/*
 * Base callback type that holds one final target object for the colour picker to act on.
 */
package callbacks;

/**
 * The colour picker's callback: it carries the screen whose preferences the picker's buttons
 * write. ActivityCallback is the kind of it that a screen creates.
 */
public class PickerCallback {
    public final Object target;

    public PickerCallback(Object target) {
        this.target = target;
    }
}
