// Stand-in for the Yandex Mobile Ads SDK class i5 (obfuscated); only the members this app calls.
package com.yandex.mobile.ads.impl;

public class i5_2 {

    public interface a_2 {
        void a();
    }
}
