// Stand-in for the Yandex Mobile Ads SDK class ed (obfuscated); the app only casts to it.
package com.yandex.mobile.ads.impl;

public class ed {

    public static class a_2 {
    }
}
