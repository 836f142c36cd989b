// Stand-in for the Yandex Mobile Ads SDK class n (obfuscated); only the members this app calls.
package com.yandex.mobile.ads.impl;

public class n_2 {
    /** The stand-in has no entries to offer, so the array is empty. */
    public static u70[] b() {
        return new u70[0];
    }
}
