// Stand-in for the coroutine launcher of the Firebase sessions client (kotlinx.coroutines' launch on a
// scope): a scope is its context, and launch runs the task at once on the calling thread.
package app.coroutines;

import coroutinecontext.CoroutineContext;

public final class Launcher {
    public static CoroutineContext scopeOf(CoroutineContext context) {
        return context;
    }

    public static void launch(CoroutineContext scope, CoroutineContext context, int start, Runnable task, int defaults) {
        // Start mode and contexts are ignored; kotlinx.coroutines honors them.
        task.run();
    }
}
