// Stand-in for the AppLovin SDK class d0 (obfuscated); only the members this app calls.
package com.applovin.impl;

import android.util.Log;
import android.view.View;

public class d0 {
    public static void a(d0 target, View view) {
        Log.d("AppLovinStub", "d0.a on " + target + " for " + view);
    }
}
