// Stand-in for the Yandex Mobile Ads SDK class xl0 (obfuscated); only the members this app calls.
package com.yandex.mobile.ads.impl;

import android.util.Log;

import java.util.HashSet;

public class xl0 {
    public static void g(HashSet<?> listeners, tn0 value) {
        Log.d("YandexStub", "xl0.g for " + listeners.size() + " listeners with " + value);
    }
}
