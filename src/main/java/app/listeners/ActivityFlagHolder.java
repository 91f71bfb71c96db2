/*
 * Holds a MainActivity together with a boolean flag; both fields are final and set once by the
 * constructor.
 */
package app.listeners;

import com.ralvavio.main.almelio.activity.MainActivity;

public final class ActivityFlagHolder {
    public final MainActivity activity;
    public final boolean enabled;

    public ActivityFlagHolder(MainActivity activity, boolean enabledFlag) {
        this.activity = activity;
        this.enabled = enabledFlag;
    }
}
