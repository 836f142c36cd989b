// Stand-in for the AppMetrica SDK class t0 (obfuscated); only the members this app calls.
package io.appmetrica.analytics.impl;

import android.util.Log;

public class t0_2 {
    public void o() {
        Log.d("AppMetricaStub", "t0.o on " + this);
    }
}
