// Stand-in for the AppMetrica SDK class We (obfuscated); only the members this app calls.
package io.appmetrica.analytics.impl;

import android.util.Log;

public class We {
    public static void a(We target, J9 value) {
        Log.d("AppMetricaStub", "We.a on " + target + " with " + value);
    }
}
