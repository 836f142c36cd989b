// Stand-in for the Yandex Mobile Ads SDK class nr0 (obfuscated); only the members this app calls.
package com.yandex.mobile.ads.impl;

public class nr0 {

    public interface a_2<T> {
        void invoke(T value);
    }
}
