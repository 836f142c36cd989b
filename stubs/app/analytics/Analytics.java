// Stand-in for the analytics service (events and remote-config flags); events are only logged.
package app.analytics;

import android.util.Log;

public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(String name) {
        Log.i(TAG, "event: " + name);
    }

    /**
     * Remote-config flag: whether listening goes on after a recording stops. The stand-in has no
     * remote config, so it is off and stopping a recording also stops listening.
     */
    public static boolean keepListeningAfterRecording() {
        return false;
    }
}
