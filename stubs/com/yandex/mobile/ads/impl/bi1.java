// Stand-in for the Yandex Mobile Ads SDK class bi1 (obfuscated); only the members this app calls.
package com.yandex.mobile.ads.impl;

public class bi1 {

    public interface b_2 {
        void onRenderedFirstFrame();
    }
}
