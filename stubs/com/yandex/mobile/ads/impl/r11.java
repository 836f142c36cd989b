// Stand-in for the Yandex Mobile Ads SDK class r11 (obfuscated); only the members this app calls.
package com.yandex.mobile.ads.impl;

public class r11 {
    /** The value this object was made from. */
    public final i52 source;

    public r11(i52 source) {
        this.source = source;
    }

    public static Object f(i52 value) {
        return new r11(value);
    }
}
