// Stand-in for the Yandex Mobile Ads SDK interface y70 (obfuscated); only the members this app calls.
package com.yandex.mobile.ads.impl;

public interface y70 {
    u70[] a();
}
