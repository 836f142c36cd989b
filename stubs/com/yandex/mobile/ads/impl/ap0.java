// Stand-in for the Yandex Mobile Ads SDK class ap0 (obfuscated); only the members this app calls.
package com.yandex.mobile.ads.impl;

import android.util.Log;

public class ap0 {
    public static void b(ap0 target, h7_2 value) {
        Log.d("YandexStub", "ap0.b on " + target + " with " + value);
    }
}
