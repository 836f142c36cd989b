// Stand-in for the Yandex Mobile Ads SDK class lt0 (obfuscated); only the members this app calls.
package com.yandex.mobile.ads.impl;

import android.util.Log;

public class lt0 {
    public static void g(lt0 target, String value) {
        Log.d("YandexStub", "lt0.g on " + target + " with " + value);
    }
}
