// Stand-in for the AppLovin SDK class y3 (obfuscated); only the members this app calls.
package com.applovin.impl;

import android.util.Log;

public class y3_2 {
    public static void m(y3_2 target) {
        Log.d("AppLovinStub", "y3.m on " + target);
    }
}
