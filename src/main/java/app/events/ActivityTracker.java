/*
 * Forwards activity pause and resume events to a shared StateTracker as codes 2 and 1, while the
 * other callbacks only check that their arguments are non-null. All state is static and reached
 * through the single INSTANCE, so whatever registers these callbacks and whatever assigns tracker
 * share it. A resume that arrives while tracker is still null sets pendingResume to record that it
 * happened.
 */
package app.events;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.tracking.StateTracker;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
     public static final ActivityTracker INSTANCE = new ActivityTracker();
     /**
      * Set to true only by onActivityResumed when no tracker exists; nothing in this class clears
      * it.
      */
     public static boolean pendingResume;
     /**
      * Null until assigned from outside; a pause while it is null is dropped without any record.
      */
     public static StateTracker tracker;

     @Override
     public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
     }

     @Override
     public void onActivityDestroyed  (Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
     }

     @Override
     public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Reads the static field once, so the null check and the call use the same object.
        StateTracker current = tracker;
        if (current != null) {
           current.onStateChanged(2);
        }

     }

     @Override
     public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        StateTracker current = tracker;
        // Holds Unit only when a tracker received the event and null otherwise, which lets the
        // check below tell the two cases apart.
        Unit result;
        if (current != null) {
           current.onStateChanged(1);
           result = Unit.INSTANCE;
        } else {
           result = null;
        }

        // no tracker yet: remember the resume for later
        if (result == null) {
           pendingResume = true;
        }

     }

     @Override
     public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "outState");
     }

     @Override
     public void onActivityStarted  (Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
     }

     @Override
     public void onActivityStopped  (Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
     }

}
