// Stand-in for the AppLovin SDK class s3 (obfuscated); only the members this app calls.
package com.applovin.impl;

import android.util.Log;

public class s3_2 {
    public static void c(s3_2 target) {
        Log.d("AppLovinStub", "s3.c on " + target);
    }
}
