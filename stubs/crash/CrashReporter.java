// Stand-in for the crash reporting service: recorded exceptions are logged.
package crash;

import android.util.Log;

public final class CrashReporter {
    private static CrashReporter instance;

    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public void recordException(Throwable e) {
        Log.e("CrashReporter", "Recorded exception", e);
    }
}
