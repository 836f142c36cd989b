// Stand-in for the Yandex Mobile Ads SDK class zy (obfuscated); only the members this app calls.
package com.yandex.mobile.ads.impl;

import android.util.Log;

public class zy {
    public static void e(ed.a_2 target, ky config, ed value) {
        Log.d("YandexStub", "zy.e on " + target + " with " + config + " and " + value);
    }
}
