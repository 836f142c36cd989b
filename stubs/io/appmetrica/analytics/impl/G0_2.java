// Stand-in for the AppMetrica SDK class G0 (obfuscated); only the members this app calls.
package io.appmetrica.analytics.impl;

import android.util.Log;

import io.appmetrica.analytics.plugins.PluginErrorDetails;

public class G0_2 {
    public static void a(G0_2 target, PluginErrorDetails details) {
        Log.d("AppMetricaStub", "G0.a on " + target + " with " + details);
    }
}
