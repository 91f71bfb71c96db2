/*
 * Keeps a weak reference, so the tracked activity can still be collected. Readers must check both
 * the field for null and get() for a cleared referent.
 */
package tracking;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity on screen between its onCreate (attach) and onDestroy (detach).
 */
public final class ActivityTracker {
    public static WeakReference<Activity> current;

    public static void attach(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static void detach() {
        current = null;
    }
}
