// Stand-in for the Firebase sessions task that hands a new session id to the SDK's subscribers; here it
// only logs the id.
package app.events;

import android.util.Log;

public final class SessionUpdateTask implements Runnable {
    public final String sessionId;

    public SessionUpdateTask(String sessionId, Object continuation) {
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        Log.d("SessionLifecycleClient", "Session id: " + sessionId);
    }
}
