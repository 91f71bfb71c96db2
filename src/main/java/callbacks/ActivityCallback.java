/*
 * PickerCallback subclass whose kind argument is ignored; only the target is stored.
 */
package callbacks;

/**
 * The PickerCallback a screen hands to the colour picker, with the screen as target.
 */
public class ActivityCallback extends PickerCallback {
    public ActivityCallback(int kind, Object target) {
        super(target);
    }
}
