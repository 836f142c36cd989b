// Stand-in for the Yandex Mobile Ads SDK class n5 (obfuscated); only the members this app calls.
package com.yandex.mobile.ads.impl;

import android.util.Log;

public class n5_2 {
    public static void d(n5_2 target, tn0 value) {
        Log.d("YandexStub", "n5.d on " + target + " with " + value);
    }
}
