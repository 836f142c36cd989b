// Stand-in for the AppMetrica SDK class p1 (obfuscated); only the members this app calls.
package io.appmetrica.analytics.impl;

import android.util.Log;

public class p1_2 {
    public static void a(Object[] args) {
        Log.d("AppMetricaStub", "p1.a with " + (args == null ? 0 : args.length) + " arguments");
    }
}
